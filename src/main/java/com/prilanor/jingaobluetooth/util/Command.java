/*
 * Builds request frames for a module as hex text and decodes its hex replies into the shared
 * DeviceState singleton. Each get…Command method appends the function code, module address,
 * operation byte, a 00 byte, a length byte and any payload to one buffer. It takes a CRC-16 of
 * that buffer through getCrcString and wraps the result between BEGIN_FLAG and END_FLAG. A reply
 * is classified by isCommandAvailable and getCommandIndex, and an isSuccess… method checks its
 * status byte and declared length. The matching parse… method then slices fields at fixed
 * character offsets into DeviceState. The timing builders read mTime and isTimeOpen back from
 * DeviceState, so parseModuleTimeStatus must have filled them before those frames are built.
 */
package com.prilanor.jingaobluetooth.util;

import android.text.TextUtils;

import com.prilanor.jingaobluetooth.data.DeviceState;
import com.prilanor.jingaobluetooth.data.DeviceTimeData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 指令处理的帮助类
 */
public class Command {

    public static final String TAG = Command.class.getSimpleName();

    /**
     * Status values found at characters 8-9 of a reply; isCommandSuccess, isDeviceOpen and
     * isDeviceClose compare only against SUCCESS.
     */
    public static final class ResponseFlag {
        public static final String SUCCESS = "00";               // 成功
        public static final String ERROR_COMMAND_NUMBER = "02";  // 错误的指令号
        public static final String ERROR_COMMAND_DATA = "03";    // 错误的指令数据
        public static final String OPERATE_FAIL = "04";          // 操作失败
    }

    /**
     * Operation codes for the byte after the module address; getModuleStatusQueryCommand sends
     * MODULE_STATUS_QUERY, and 11 is also the operation byte inside BEGIN_READ_STATUS, which is
     * how its reply is recognised.
     */
    public static final class CommandNumber {
        public static final String MODULE_STATUS_QUERY = "11";           // 模块状态查询
        public static final String MODULE_SWITCH = "01";                 // 开关模块
        public static final String MODULE_TIMING_SWTICH_QUERY = "10";    // 循环定时查询
    }

    private String command6 = "7e5400eb000100dff17f";   // 查询厂商名称

    private String command7 = "7e5400ec0001008edc7f";   // 查询ARM版本号

    private String command8 = "7e5400ed000100f8687f";   // 查询AP版本号

    private String command9 = "7e5400c9000024527f";      // 查询Fpga版本号

    private String command10 = "7e5400ee00010063b47f";   // 查询模块流水号

    private String command11 = "7e5400f200010037217f";   // 产品型号查询

    public static final String READ_STATUS = " 7e5400110000e8677f";   // 读取状态指令

    public static final String READ_TIMING = " 7e5400a0000200107d647f";   // 读取定时状态

    public static final String DOT = "." ;   // 分割点

    public static final String LINE = "_" ;   // 连接符号

    private String command1 = "7e5400a0000200017f747f";   // 读取开关状态

    private String command2 = "7e5400a000020009fe7c7f";   // 读取上下行衰减

    private String command3 = "7e5400a0000200024f177f";   // 读取工作频段1

    private String command4 = "7e5400a0000200035f367f";   // 读取工作频段2

    private String command5 = "7e5400a000020008ee5d7f";   // 读取CH及同步码


    /**
     * Shows at most one decimal digit and drops a trailing .0, so 21.5 prints as 21.5 and -2.0 as
     * -2; all four power fields of parseModuleStatus share it.
     */
    private static DecimalFormat df = new DecimalFormat("#.#");

    public static final String BEGIN_FLAG = "7e";            // 指令开始标示
    public static final String END_FLAG = "7f";              // 指令结束标示
    public static final String MODULE_FUNCTION_CODE = "54";  // 模块功能码

    // *** 厂商名称
    public static final String COMPANY_NAME_COMMAND = "eb";  // 厂商名称指令
    /**
     * The reply prefixes of the identity commands stop at the operation byte, before the status
     * byte, so replies with any status match them.
     */
    public static final String BEGIN_READ_COMPANY_NAME = "7e5400eb";

    // *** 产品型号
    public static final String PRODUCT_MODEL_COMMAND = "f2";  // 产品型号指令
    public static final String BEGIN_READ_PRODUCT_MODEL = "7e5400f2";

    // *** ARM版本
    public static final String ARM_VERSION_COMMAND = "ec";  // ARM版本指令
    public static final String BEGIN_READ_ARM_VERSION = "7e5400ec";

    // *** FPGA版本
    public static final String FPGA_VERSION_COMMAND = "c9";  // fpga版本指令
    public static final String BEGIN_READ_FPGA_VERSION = "7e5400c9";

    // *** AP版本
    public static final String AP_VERSION_COMMAND = "ed";  // ap版本指令
    public static final String BEGIN_READ_AP_VERSION = "7e5400ed";

    // *** 模块流水号
    public static final String SERIAL_NUMBER_COMMAND = "ee";  // 模块流水号指令
    public static final String BEGIN_READ_SERIAL_NUMBER = "7e5400ee";
    /**
     * Every builder writes this 00 as the address byte, which is why BEGIN_COMMAND and all reply
     * prefixes carry 00 as their third byte.
     */
    public static final String MODULE_ADDRESS = "00";   // 模块地址

    // *** 校准
    public static final String CALIBRATION_COMMAND = "ef";  // 校准指令
    public static final String BEGIN_READ_CALIBRATION = "7e5400ef";

    // *** 恢复出厂设置
    public static final String RESTORE_COMMAND = "cf";  // 恢复出厂设置指令
    public static final String BEGIN_READ_RESTORE = "7e5400cf";

    // *** 读取状态
    public static final String BEGIN_READ_STATUS = "7e540011";

    // *** 设置状态
    public static final String OPERATE_COMMAND = "a0";
    /**
     * The common three-byte start of every frame built or accepted here; isCommandAvailable
     * requires it at the front of a reply.
     */
    public static final String BEGIN_COMMAND = new StringBuffer().append(BEGIN_FLAG).append(MODULE_FUNCTION_CODE).append(MODULE_ADDRESS).toString(); // 7e5400
    public static final String BEGIN_SET_STATUS = "7e5400a0";

    //开启设备
    public static final String OPEN_DEVICE = "7e5400a0000401010300c8167f";
    /**
     * These prefixes leave out the CRC and the end flag, so a reply that echoes the open or close
     * bytes matches whatever CRC it carries.
     */
    public static final String BEGIN_OPEN_DEVICE_STATUS = "7e5400a0000401010300";

    //关闭设备
    public static final String CLOSE_DEVICE = "7e5400a0000401010200fb277f";
    public static final String BEGIN_CLOSE_DEVICE_STATUS = "7e5400a0000401010200";

    //查询定时开关状态
    public static final String BEGIN_READ_DEVICE_TIME1 = "7e5400a00021001000";
    public static final String BEGIN_READ_DEVICE_TIME2 = "7e5400a00021001001";
    public static final String BEGIN_WRITE_DEVICE_TIME1 = "7e5400a00021011000";
    public static final String BEGIN_WRITE_DEVICE_TIME2 = "7e5400a00021011001";

    //上下行衰减
    public static final String BEGIN_READ_UP_DOWN_ATT = "7e5400a000060009";
    /**
     * Each read/write pair shares the length byte and differs only in the next byte: 00 in replies
     * to the queries and 01 in replies to the write builders, matching the 00 and 01 those
     * builders send.
     */
    public static final String BEGIN_WRITE_UP_DOWN_ATT = "7e5400a000060109";

    //频段1
    public static final String BEGIN_READ_WORK_BAND_ONE = "7e5400a000050002";
    public static final String BEGIN_WRITE_WORK_BAND_ONE = "7e5400a000050102";

    //频段2
    public static final String BEGIN_READ_WORK_BAND_TWO = "7e5400a000050003";
    public static final String BEGIN_WRITE_WORK_BAND_TWO = "7e5400a000050103";

    //模块时间校准
    public static final String BEGIN_Time_Calibration_STATUS = "7e5400a0000a0138";

    //查询 set ch 同步码
    public static final String BEGIN_READ_CH = "7e5400a0002b00080a";
    public static final String BEGIN_WRITE_CH = "7e5400a0002b01080a";

    /**
     * 获取模块状态查询指令
     */
    public static String getModuleStatusQueryCommand() {
        // Frame layout in hex characters, shared by every builder and the reply checks: 0-1 begin
        // flag, 2-3 function code, 4-5 address, 6-7 operation byte, 8-9 the 00 byte written below
        // (replies carry their ResponseFlag here), 10-11 payload length in bytes, then the
        // payload, four CRC characters and the end flag.
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);         // 模块功能码
        commandUnit.append(MODULE_ADDRESS);               // 模块地址
        commandUnit.append(CommandNumber.MODULE_STATUS_QUERY);        // 操作类型
        commandUnit.append("00");                         // 主包
        // This second 00 is the length byte: the query carries no payload, so the checksummed unit
        // is five bytes.
        commandUnit.append("00");                         // 子包

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        // The CRC covers commandUnit only, after every field is in it; putting the begin or end
        // flag into commandUnit, or appending a field after this call, gives a checksum that no
        // longer matches the frame.
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);

        return command.toString();
    }

    /**
     * 获取模块时间校准指令
     */
    public static String getModuleTimeCalibrationCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);         // 模块功能码
        commandUnit.append(MODULE_ADDRESS);               // 模块地址
        commandUnit.append(OPERATE_COMMAND);        // 操作类型
        commandUnit.append("00");                         // 主包
        // The time comes from the phone clock in the default time zone; HH is zero-padded 24-hour
        // time, so the six digits always sit at positions 0, 1, 3, 4, 6 and 7 of the
        // eight-character text.
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String oriDate = format.format(new Date());
        // Each digit becomes its ASCII code in hex through int2hexString, with 3a (the ASCII
        // colon) between the pairs: 09:41:07 gives 30393a34313a3037, sixteen characters or eight
        // bytes.
        String  time = int2hexString(oriDate.substring(0, 1)) + int2hexString(oriDate.substring(1, 2)) +
                        "3a" + int2hexString(oriDate.substring(3, 4)) + int2hexString(oriDate.substring(4, 5)) +
                        "3a" + int2hexString(oriDate.substring(6, 7)) + int2hexString(oriDate.substring(7, 8));
        // 0a is the length byte: ten payload bytes, the two bytes 01 and 38 plus the eight time
        // bytes. The same 0a0138 after the operation byte forms BEGIN_Time_Calibration_STATUS,
        // which getCommandIndex uses to recognise the reply.
        commandUnit.append("0a0138");  // 数据
        commandUnit.append(time);

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);

        return command.toString();
    }

    /**
     * 获取模块开启指令
     */
    public static String getModuleOpenCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);  // 模块功能码
        commandUnit.append(MODULE_ADDRESS);        // 模块地址
        commandUnit.append(OPERATE_COMMAND);       // 操作类型
        commandUnit.append("00");                  // 主包
        // Length byte 04 and four payload bytes; these bytes after the 7e5400a000 start make up
        // BEGIN_OPEN_DEVICE_STATUS, which isDeviceOpen and getCommandIndex match against the
        // reply.
        commandUnit.append("0401010300");  // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * 获取模块关闭指令
     */
    public static String getModuleCloseCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);  // 模块功能码
        commandUnit.append(MODULE_ADDRESS);        // 模块地址
        commandUnit.append(OPERATE_COMMAND);       // 操作类型
        commandUnit.append("00");                  // 主包
        // Differs from the open frame only in one payload byte, 02 instead of 03, which is what
        // separates BEGIN_CLOSE_DEVICE_STATUS from BEGIN_OPEN_DEVICE_STATUS.
        commandUnit.append("0401010200");  // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * Query with length 02 and payload 00 10; its reply carries length 21, then 00 10, the enable
     * byte and the three time ranges, passes isSuccessModuleTimeQueryCommand and is read by
     * parseModuleTimeStatus.
     */
    public static String getModuleTimingSwitchCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);             // 模块功能码
        commandUnit.append(MODULE_ADDRESS);                   // 模块地址
        commandUnit.append(OPERATE_COMMAND);                  // 操作类型
        commandUnit.append("00");                             // 主包
        commandUnit.append("020010");

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * Resends the stored schedule with the enable byte set to 01: 21 is the length (33 bytes),
     * then 01, 10, the enable byte and the 60 characters of mTime, i.e. 3 + 30 bytes.
     */
    public static String getModuleTimingOpenCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);  // 模块功能码
        commandUnit.append(MODULE_ADDRESS);        // 模块地址
        commandUnit.append(OPERATE_COMMAND);       // 操作类型
        commandUnit.append("00");                  // 主包
        // mTime has to hold exactly 60 hex characters for the 21 length byte to be true;
        // parseModuleTimeStatus is what fills it here, so a timing query reply must be parsed
        // before this frame is built.
        commandUnit.append("21011001" + DeviceState.getInstance().mTime);                // 数据

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    public static String getModuleTimingCloseCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);  // 模块功能码
        commandUnit.append(MODULE_ADDRESS);        // 模块地址
        commandUnit.append(OPERATE_COMMAND);       // 操作类型
        commandUnit.append("00");                  // 主包
        // Same frame as getModuleTimingOpenCommand with the enable byte 00, so the stored ranges
        // are sent unchanged while the function is switched off.
        commandUnit.append("21011000" + DeviceState.getInstance().mTime);                // 数据

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * Writes new ranges while keeping the current enable state from DeviceState.isTimeOpen.
     */
    public static String getModuleTimingAddCommand(String timeData) {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);             // 模块功能码
        commandUnit.append(MODULE_ADDRESS);                   // 模块地址
        commandUnit.append(OPERATE_COMMAND);                  // 操作类型
        commandUnit.append("00");                             // 主包
        // timeData must be 60 hex characters, three 20-character ranges in the layout parseTime
        // reads, for the 21 length byte to hold: 01, 10 and the enable byte plus 30 data bytes
        // make 33.
        commandUnit.append("210110" + (DeviceState.getInstance().isTimeOpen ? "01" : "00") + timeData);                // 数据

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * 获取模块厂商命令
     */
    public static String getModuleCompanyNameCommand() {
        // Request for the eb operation; its reply starts with BEGIN_READ_COMPANY_NAME, is checked
        // by isSuccessModuleCompanyNameQueryCommand and read by parseCompanyName.
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);      // 模块功能码
        commandUnit.append(MODULE_ADDRESS);            // 模块地址
        commandUnit.append(COMPANY_NAME_COMMAND);      // 操作类型
        commandUnit.append("00");                      // 主包
        // Length byte 01 and a single 00 payload byte; the product model, ARM, AP and serial
        // number queries send the same two bytes, so only the operation byte tells them apart.
        commandUnit.append("0100");   // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * 获取模块产品型号指令
     */
    public static String getModuleProductModeleCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);        // 模块功能码
        commandUnit.append(MODULE_ADDRESS);              // 模块地址
        commandUnit.append(PRODUCT_MODEL_COMMAND);       // 操作类型
        commandUnit.append("00");                        // 主包
        commandUnit.append("0100");                      // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * 获取模块ARM版本指令
     */
    public static String getModuleARMVersionCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);        // 模块功能码
        commandUnit.append(MODULE_ADDRESS);              // 模块地址
        commandUnit.append(ARM_VERSION_COMMAND);         // 操作类型
        commandUnit.append("00");                        // 主包
        commandUnit.append("0100");                      // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * 获取模块FPGA版本指令
     */
    public static String getModuleFPGAVersionCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(FPGA_VERSION_COMMAND);       // 操作类型
        commandUnit.append("00");                       // 主包
        // Unlike the other identity queries this sends length 00 and no payload byte, so the
        // checksummed unit is five bytes.
        commandUnit.append("00");                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * 获取模块AP版本指令
     */
    public static String getModuleAPVersionCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);         // 模块功能码
        commandUnit.append(MODULE_ADDRESS);               // 模块地址
        commandUnit.append(AP_VERSION_COMMAND);           // 操作类型
        commandUnit.append("00");                         // 主包
        commandUnit.append("0100");                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * 获取模块流水号指令
     */
    public static String getModuleSerialNumberCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);      // 模块功能码
        commandUnit.append(MODULE_ADDRESS);            // 模块地址
        commandUnit.append(SERIAL_NUMBER_COMMAND);     // 操作类型
        commandUnit.append("00");                      // 主包
        commandUnit.append("0100");                    // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * 获取模块校准指令
     */
    public static String getModuleCalibrationCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);      // 模块功能码
        commandUnit.append(MODULE_ADDRESS);            // 模块地址
        commandUnit.append(CALIBRATION_COMMAND);       // 操作类型
        commandUnit.append("00");                      // 主包
        // The fixed eight-character text is hex-encoded by bytesToHexString into 16 characters;
        // the 08 in front is its length in bytes, so a text of another length needs a matching
        // length byte.
        byte[] dataByte = "3A7Q9644".getBytes();
        commandUnit.append("08" + bytesToHexString(dataByte, dataByte.length)); // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }


    /**
     * 获取模块恢复出厂设置指令
     */
    public static String getModuleRestoreCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(RESTORE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Length 01 and one payload byte 04; the reply carries length 00, which
        // isSuccessModuleRestoreCommand checks.
        commandUnit.append("0104");                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    // 上下行衰减查询
    public static String getModuleUpDownATTCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(OPERATE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Query with length 02 and payload 00 09; the reply starts with BEGIN_READ_UP_DOWN_ATT,
        // declares length 06, and its last four payload bytes are what parseUpDownATT reads.
        commandUnit.append("020009");                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    public static String getModuleUpDownATTAddCommand(String data) {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(OPERATE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Length 06 covers 01, 09 and four data bytes, so data must be exactly eight hex
        // characters; the query reply holds the same eight-character block, down value first, then
        // up.
        commandUnit.append("060109" + data);                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    // 频段1查询
    public static String getModuleWorkBandOneCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(OPERATE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Query with length 02 and payload 00 02; the 02 comes back as the first byte
        // parseWorkBand reads and selects the band-one fields.
        commandUnit.append("020002");                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    public static String getModuleWorkBandOneAddCommand(String data) {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(OPERATE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Length 05 covers 01, 02 and three data bytes, so data must be six hex characters, the
        // subframe, slot ratio and CP bytes that parseWorkBand reads after the band byte.
        commandUnit.append("050102" + data);                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    // 频段2查询
    public static String getModuleWorkBandTwoCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(OPERATE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Same as the band-one query with band byte 03, which parseWorkBand maps to the band-two
        // fields.
        commandUnit.append("020003");                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    public static String getModuleWorkBandTwoAddCommand(String data) {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(OPERATE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Same as the band-one write with band byte 03; data must again be six hex characters.
        commandUnit.append("050103" + data);                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    // CH 查询
    public static String getModuleCHCommand() {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(OPERATE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Query with length 02 and payload 00 08; the reply begins with BEGIN_READ_CH, whose
        // length byte 2b announces 43 bytes, the last 40 being the ten channel values parseCH
        // reads.
        commandUnit.append("020008");                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    public static String getModuleCHAddCommand(String data) {
        StringBuffer command = new StringBuffer();
        StringBuffer commandUnit = new StringBuffer();

        commandUnit.append(MODULE_FUNCTION_CODE);       // 模块功能码
        commandUnit.append(MODULE_ADDRESS);             // 模块地址
        commandUnit.append(OPERATE_COMMAND);            // 操作类型
        commandUnit.append("00");                       // 主包
        // Length 2b (43 bytes) covers 01, 08, 0a and 40 data bytes, so data must be 80 hex
        // characters: ten 8-character values, which parseCH divides by 100 on the way back.
        commandUnit.append("2b01080a" + data);                       // 操作信息

        command.append(BEGIN_FLAG);
        command.append(commandUnit);
        command.append(getCrcString(commandUnit.toString()));
        command.append(END_FLAG);
        return command.toString();
    }

    /**
     * crc校验
     *
     * @param data
     * @return
     */
    private static String getCrcString(String data) {
        // Returns the CRC of the hex text as exactly four hex characters. getCrc masks to 16 bits,
        // so Integer.toHexString yields one to four characters.
        StringBuffer command = new StringBuffer();
        String crcString = Integer.toHexString(getCrc(hexStringToBytes(data)));
        if (TextUtils.isEmpty(crcString)) {
            command.append("0000");
        } else {
            // toHexString drops leading zeros, so the shorter branches pad back to four: 0x02f3
            // prints as 2f3 and becomes 02f3, 0x0007 becomes 0007, and an empty unit (CRC 0) gives
            // 0000.
            if (crcString.length() == 4) {
                command.append(crcString);
            } else if (crcString.length() == 3) {
                command.append("0").append(crcString);
            } else if (crcString.length() == 2) {
                command.append("00").append(crcString);
            } else if (crcString.length() == 1) {
                command.append("000").append(crcString);
            }
        }
        return command.toString();
    }

    /**
     * crc效验
     *
     * @param bytes
     * @return
     */
    public static int getCrc(byte[] bytes) {
        // Bitwise CRC-16 with polynomial 0x1021 and start value 0, feeding each byte most
        // significant bit first, the XMODEM form of CRC-CCITT. An empty array returns 0.
        int iPoly = 0x1021;
        int iCrc = 0x0000;
        for (int j = 0; j < bytes.length; j++) {
            byte b = bytes[j];
            for (int i = 0; i < 8; i++) {
                // b is a signed byte, but a shift of at most 7 followed by & 1 still reads the
                // intended bit, so bytes above 0x7f are handled.
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((iCrc >> 15 & 1) == 1);
                // iCrc is not masked inside the loop; bits above 15 build up and shift out of the
                // int, but only bit 15 is tested and the polynomial touches only the low 16 bits,
                // so the final mask alone gives the 16-bit result.
                iCrc <<= 1;
                if (c15 ^ bit)
                    iCrc ^= iPoly;
            }
        }
        iCrc &= 0xffff;
        return iCrc;
    }

    /**
     * Converts hex text to bytes two characters at a time; odd-length text ends with its lone last
     * character as a byte of its own, so abc gives 0xab, 0x0c. Empty text gives an empty array,
     * and a non-hex character makes Integer.parseInt throw NumberFormatException.
     */
    public static byte[] hexStringToBytes(String hexString) {
        int length = hexString.length() / 2;
        if (hexString.length() % 2 == 1) {
            length += 1;
        }
        byte[] bytes = new byte[length];
        int count = 0;
        for (int i = 0; i <= hexString.length() - 1; i += 2) {
            int indexEnd = i + 2;
            if (indexEnd > hexString.length()) {
                indexEnd = i + 1;
            }
            bytes[count] = (byte) (0xff & Integer.parseInt(hexString.substring(i, indexEnd), 16));
            count++;
        }

        return bytes;
    }

    /**
     * Hex-encodes the first length bytes of data, two lowercase characters per byte with a leading
     * zero where needed: {0x0a, 0xff} gives 0aff. A length of 0 gives an empty string; a length
     * beyond data.length throws ArrayIndexOutOfBoundsException.
     */
    public static String bytesToHexString(byte[] data, int length) {
        String hs = "";
        String strTmp = "";
        for (int n = 0; n < length; n++) {
            // & 0XFF maps a negative byte into 0..255, so -1 prints as ff rather than ffffffff.
            strTmp = (Integer.toHexString(data[n] & 0XFF));
            if (strTmp.length() == 1) {
                hs += ("0" + strTmp);
            } else {
                hs += strTmp;
            }
        }
        return hs;
    }

    /**
     * Single-byte form of bytesToHexString: 0x05 gives 05, -1 gives ff.
     */
    public static String byteToHexString(byte data) {
        String strTmp = Integer.toHexString(data & 0XFF);
        if (strTmp.length() == 1) {
            strTmp  = "0" + strTmp;
        }
        return strTmp ;
    }

    /**
     * 返回的指令是否可用
     *
     * @param response
     * @return
     */
    public static boolean isCommandAvailable(String response) {
        // Only the two ends are compared: the reply must start with 7e5400 and end with 7f.
        return !TextUtils.isEmpty(response) && response.startsWith(BEGIN_COMMAND) && response.endsWith(END_FLAG);
    }

    /**
     * 是否是指令操作成功
     *
     * @param response
     * @return
     */
    public static boolean isCommandSuccess(String response) {
        // Success means the status byte at characters 8-9 equals 00. A non-empty reply shorter
        // than ten characters makes substring throw StringIndexOutOfBoundsException instead of
        // returning false.
        return !TextUtils.isEmpty(response) && ResponseFlag.SUCCESS.equals(response.substring(8, 10));
    }

    /**
     * 是否是模块读取命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleStatusCommand(String response, int index) {
        // The length byte at characters 10-11 must agree with the text: removing the 18 characters
        // of begin flag, function code, address, operation, status, length, CRC and end flag must
        // leave twice that many bytes. For 16 (22 bytes) that is 44 payload characters and 62 in
        // all, the span parseModuleStatus reads.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "16".equals(response.substring(10, 12));
    }

    /**
     * 是否是模块时间校准成功命令回复
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleTimeCalibrationCommand(String response, int index) {
        // Accepts only a reply declaring 0a, ten bytes, with 20 payload characters, 38 characters
        // in all.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "0a".equals(response.substring(10, 12));
    }

    /**
     * 是否是模块获取定时开关时间命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleTimeQueryCommand(String response, int index) {
        // Compares four characters, the length byte 21 and the following 00, so it accepts
        // 84-character replies to the timing query but not the 2101 replies that
        // isSuccessModuleTimeWriteCommand accepts.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "2100".equals(response.substring(10, 14));
    }

    /**
     * 是否是模块写入定时开关时间命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleTimeWriteCommand(String response, int index) {
        // Same 84-character length rule as the timing query check, but with 01 after the length
        // byte.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "2101".equals(response.substring(10, 14));
    }

    /**
     * 是否是模块开指令反馈
     * @param command
     * @return
     */
    public static boolean isDeviceOpen(String command) {
        // True only when the status byte is 00 and the reply repeats the open bytes of
        // BEGIN_OPEN_DEVICE_STATUS; on a match it also records the open state in DeviceState, so
        // checking a reply is what updates that state.
        boolean isOpen = false;
        if (!TextUtils.isEmpty(command) && ResponseFlag.SUCCESS.equals(command.substring(8, 10))
                                        && command.startsWith(BEGIN_OPEN_DEVICE_STATUS)) {
            isOpen = true;
            DeviceState.getInstance().setIsOpen(true);
        }
        return isOpen;
    }

    /**
     * 是否是模块关指令反馈
     * @param command
     * @return
     */
    public static boolean isDeviceClose(String command) {
        // Mirror of isDeviceOpen for the close bytes: stores false in DeviceState on a match and
        // leaves the state untouched otherwise.
        boolean isClosed = false;
        if (!TextUtils.isEmpty(command) && ResponseFlag.SUCCESS.equals(command.substring(8, 10))
                                        && command.startsWith(BEGIN_CLOSE_DEVICE_STATUS)) {
            isClosed = true;
            DeviceState.getInstance().setIsOpen(false);
        }
        return isClosed;
    }

    /**
     * 是否是模块获取厂商命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleCompanyNameQueryCommand(String response, int index) {
        // Requires length byte 0b followed by 00: eleven payload bytes, 40 characters in all. The
        // serial number check tests exactly the same characters, so the two replies can only be
        // told apart by the operation byte that getCommandIndex reads.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "0b00".equals(response.substring(10, 14));
    }

    /**
     * 是否是模块获取产品型号命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleProductModelQueryCommand(String response, int index) {
        // Length 1a (26 bytes) followed by 00 gives a 70-character reply; parseProductModel
        // decodes the 25 bytes after that 00.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "1a00".equals(response.substring(10, 14));
    }

    /**
     * 是否是模块获取ARM版本命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleARMVersionQueryCommand(String response, int index) {
        // Length 08 followed by 00 gives a 34-character reply; parseARMVersion reads the seven
        // bytes after that 00.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "0800".equals(response.substring(10, 14));
    }

    /**
     * 是否是模块获取FPGA版本命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleFPGAVersionQueryCommand(String response, int index) {
        // Only the length byte 03 is compared, giving a 24-character reply whose three payload
        // bytes parseFPGAVersion reads from character 12.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "03".equals(response.substring(10, 12));
    }

    /**
     * 是否是模块获取AP版本命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleAPVersionQueryCommand(String response, int index) {
        // Length 09 followed by 00 gives a 36-character reply; parseAPVersion decodes the eight
        // bytes after that 00.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "0900".equals(response.substring(10, 14));
    }

    /**
     * 是否是模块获取流水号命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleSerailNumberQueryCommand(String response, int index) {
        // Same test as the company name check: length 0b, then 00, 40 characters.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "0b00".equals(response.substring(10, 14));
    }

    /**
     * 是否是模块校准命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleCalibrationCommand(String response, int index) {
        // Accepts a bare 18-character reply: status 00 and length 00 with nothing before the CRC.
        // The restore check is identical, so only getCommandIndex can tell the two replies apart.
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "00".equals(response.substring(10, 12));
    }

    /**
     * 是否是模块恢复出厂设置命令回复且为成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessModuleRestoreCommand(String response, int index) {
        return !TextUtils.isEmpty(response) && isCommandSuccess(response) && response.length() - 18 == Integer.parseInt(response.substring(10, 12), 16) * 2 && "00".equals(response.substring(10, 12));
    }

    /**
     * Two nulls count as unchanged, as do two non-null texts with equal content, since the
     * comparison is String.equals.
     */
    public static boolean isModuleStatusChange(String orignalData, String currentData) {
        // 一个为空，一个不为空，或者都不为空时内容不同
        return (orignalData == null && currentData != null) || (orignalData != null && currentData == null) || (orignalData != null && !orignalData.equals(currentData));
    }

    /**
     * 解析出操作信息
     *
     * @param response
     * @return
     */
    public static void parseModuleStatus(String response) {
        // Reads the 22 payload bytes (characters 12-55) of a reply accepted by
        // isSuccessModuleStatusCommand; shorter text throws StringIndexOutOfBoundsException. Each
        // field is stored into DeviceState as soon as it is decoded, so an exception in a later
        // unguarded field leaves the earlier fields already updated.
        String data = response.substring(12, 56);
        String errorCode = data.substring(0, 2);
        String tempError = data.substring(2, 4);
        // The chain stops at the first match and tests whole byte values in this order: errorCode
        // 01 and 02, tempError 01, errorCode 04, 08 and 10, then tempError 02. A byte holding two
        // of these values at once, such as 05, equals none of them, and only a tempError test can
        // still match.
        if ("01".equals(errorCode)) {
            DeviceState.getInstance().mSystemStatus = DeviceState.FPGA_LODING_FAIL;            // FPGA加载失败
        } else if ("02".equals(errorCode)) {
            DeviceState.getInstance().mSystemStatus = DeviceState.FPGA_CONNECT_FAIL;           //FPGA连接失败
        } else if ("01".equals(tempError)) {
            DeviceState.getInstance().mSystemStatus = DeviceState.VCO_LOSE_LOCK;               //VCO失锁
        } else if ("04".equals(errorCode)) {
            DeviceState.getInstance().mSystemStatus = DeviceState.LOSE_LOCK_WARN;              // 失锁警告（value=D2等于1产生此警告）
        } else if ("08".equals(errorCode)) {
            DeviceState.getInstance().mSystemStatus = DeviceState.HIGH_TEMP_WARN;              //功放高温警告（value=D3等于1产生此警告）
        } else if ("10".equals(errorCode)) {
            DeviceState.getInstance().mSystemStatus = DeviceState.LOW_TEMP_WARN;               //功放低温警告（value=D4等于1产生此警告）
        } else if ("02".equals(tempError)) {
            DeviceState.getInstance().mSystemStatus = DeviceState.OVER_POWER_WARN;             //过功率警告（D9为1时显示）
        } else {
            // When nothing matches, the status is cleared to null, so a later reply without an
            // error removes an earlier warning.
            DeviceState.getInstance().mSystemStatus = null;
        }

        String info = data.substring(4, 6);
        try {
            // The byte is read as signed through the (byte) cast: f6 (246) is stored as -10, 19 as
            // 25.
            DeviceState.getInstance().mCurrentTemperature = String.valueOf((byte) (Integer.parseInt(info, 16)));// 当前温度
        } catch (NumberFormatException e) {
            DeviceState.getInstance().mCurrentTemperature = null; // 当前温度
        }

        String switchInfo = data.substring(6, 8);
        // Values outside 00-03 leave mSwitchModule as an earlier reply set it.
        if ("00".equals(switchInfo)) { // 开关模块
            DeviceState.getInstance().mSwitchModule = DeviceState.DOWN_OPEN;                  // 下行打开
        } else if ("01".equals(switchInfo)) {
            DeviceState.getInstance().mSwitchModule = DeviceState.UP_OPEN;                   // 下行关闭，上行打开
        } else if ("02".equals(switchInfo)) {
            DeviceState.getInstance().mSwitchModule = DeviceState.UP_DOWN_CLOSE;             // 上下行都关闭
        } else if ("03".equals(switchInfo)) {
            DeviceState.getInstance().mSwitchModule = DeviceState.SYN_MODULE;                // 系统同步
        }

        String switchTimeInfo = data.substring(8, 10);
        // Two codes map to each enable state: 00 and 02 disable timing and clear
        // mTimingCloseStatus; 01 and 03 enable it, 01 storing TIMING_CLOSE and 03 TIMING_OPEN. Any
        // other value leaves both fields unchanged.
        if ("00".equals(switchTimeInfo) || "02".equals(switchTimeInfo)) {
            DeviceState.getInstance().mTimingSwitchStatus = DeviceState.TIMING_FUNC_CLOSE;
            DeviceState.getInstance().mTimingCloseStatus = null;
        } else if ("01".equals(switchTimeInfo) || "03".equals(switchTimeInfo)) {
            DeviceState.getInstance().mTimingSwitchStatus = DeviceState.TIMING_FUNC_OPEN;
            if ("01".equals(switchTimeInfo)) {
                DeviceState.getInstance().mTimingCloseStatus = DeviceState.TIMING_CLOSE;
            } else if ("03".equals(switchTimeInfo)) {
                DeviceState.getInstance().mTimingCloseStatus = DeviceState.TIMING_OPEN;
            }
        }

        // 中心频点
        String centerContact = data.substring(10, 18);
        // Four bytes read as an unsigned count of hundredths: 0000ea60 (60000) becomes 600.0.
        // Long.parseLong is used because eight hex digits can exceed Integer.MAX_VALUE.
        DeviceState.getInstance().mChannel = String.valueOf(Long.parseLong(centerContact, 16) / 100.0);

        // 主同步码
        String mainSynCode = data.substring(18, 20);
        // Both sync codes are stored as unsigned decimal text: ff becomes 255.
        DeviceState.getInstance().mMainSynCode = String.valueOf(Integer.parseInt(mainSynCode, 16));

        // 从同步码
        String assistSynCode = data.substring(20, 22);
        DeviceState.getInstance().mAssistSynCode = String.valueOf(Integer.parseInt(assistSynCode, 16));

        // 隔离度
        String isolation = data.substring(22, 24);
        try {
            // Signed like the temperature: 80 becomes -128.
            DeviceState.getInstance().mIsolation = String.valueOf((byte) (Integer.parseInt(isolation, 16)));
        } catch (NumberFormatException e) {
            DeviceState.getInstance().mIsolation = null;
        }

        // 内外天线
        String antennaState = data.substring(24, 26);
        // Values other than 00 and 01 leave mAntennaStatus unchanged.
        if ("00".equals(antennaState)) {
            DeviceState.getInstance().mAntennaStatus = DeviceState.INNER_ANTENNA;
        } else if ("01".equals(antennaState)) {
            DeviceState.getInstance().mAntennaStatus = DeviceState.OUTER_ANTENNA;
        }

        // 上行输入功率
        String upInputPowerString = data.substring(26, 30);
        try {
            // Each power is a two-byte signed value in sixteenths: the (short) cast turns ffe0
            // (65504) into -32, divided by 16 gives -2.0 and df prints -2; 0158 (344) gives 21.5.
            // The three powers below follow the same rule.
            DeviceState.getInstance().mUpInputPower = df.format((short) (Integer.parseInt(upInputPowerString, 16)) / 16.0);
        } catch (NumberFormatException e) {
            DeviceState.getInstance().mUpInputPower = null;
        }

        // 上行输出功率
        String upOutputPowerString = data.substring(30, 34);
        try {
            DeviceState.getInstance().mUpOuputPower = df.format((short) (Integer.parseInt(upOutputPowerString, 16)) / 16.0);
        } catch (NumberFormatException e) {
            DeviceState.getInstance().mUpOuputPower = null;
        }

        // 下行输入功率
        String downInputPowerString = data.substring(34, 38);
        try {
            DeviceState.getInstance().mDownInputPower = df.format((short) (Integer.parseInt(downInputPowerString, 16)) / 16.0);
        } catch (NumberFormatException e) {
            DeviceState.getInstance().mDownInputPower = null;
        }

        // 下行输出功率
        String downOutputPowerString = data.substring(38, 42);
        try {
            DeviceState.getInstance().mDownOuputPower = df.format((short) (Integer.parseInt(downOutputPowerString, 16)) / 16.0);
        } catch (NumberFormatException e) {
            DeviceState.getInstance().mDownOuputPower = null;
        }

        // 体制
        String plus = data.substring(42, 44);
        // The last payload byte, stored as unsigned decimal text; this parse has no catch, so a
        // non-hex value throws after all earlier fields were stored.
        DeviceState.getInstance().mPlus = String.valueOf(Integer.parseInt(plus, 16));
    }

    /**
     * 解析出模块时间状态
     *
     * @param response
     * @return
     */
    public static void parseModuleTimeStatus(String response) {
        // Reads an 84-character reply accepted by isSuccessModuleTimeQueryCommand: data starts at
        // the enable byte (character 16) and runs 62 characters.
        String data = response.substring(16, 78);
        // mTime skips the enable byte and keeps the 60 raw characters of the three ranges, which
        // the timing open and close builders resend unchanged.
        DeviceState.getInstance().mTime = response.substring(18, 78);
        //　时间使能
        String isTimeOpen = data.substring(0, 2);
        // Enable values other than 00 and 01 keep the previous isTimeOpen.
        if ("00".equals(isTimeOpen)) {
            DeviceState.getInstance().isTimeOpen = false;
        } else if ("01".equals(isTimeOpen)){
            DeviceState.getInstance().isTimeOpen = true;
        }

        // The list is emptied first, so afterwards it holds only this reply's ranges, in reply
        // order, minus those parseTime drops.
        DeviceState.getInstance().getDeviceTimeDataList().clear();
        // Each range is 20 characters (ten bytes): characters 2-21, 22-41 and 42-61 of data.
        String timeDataOne = data.substring(2, 22);
        parseTime(timeDataOne);
        String timeDataTwo = data.substring(22, 42);
        parseTime(timeDataTwo);
        String timeDataThree = data.substring(42, 62);
        parseTime(timeDataThree);
    }

    /**
     * Builds HH:MM texts from a ten-byte range: hour digits in bytes 0-1 and minute digits in
     * bytes 3-4 for the start, the same at bytes 5-6 and 8-9 for the end; bytes 2 and 7 are
     * skipped. Each digit is an ASCII code decoded by hexString2int.
     */
    private static void parseTime(String timeData) {
        if (!TextUtils.isEmpty(timeData)) {
            String startTimeHourFirst = timeData.substring(0, 2);
            String startTimeHourSecond = timeData.substring(2, 4);
            String startTimeMinuteFirst = timeData.substring(6, 8);
            String startTimeMinuteSecond = timeData.substring(8, 10);
            // Example: 30383a3330 31373a3435 gives start 08:30 and end 17:45. A byte outside 30-39
            // contributes -1 in place of its digit.
            String startTime = "" + hexString2int(startTimeHourFirst) + hexString2int(startTimeHourSecond) + ":" + hexString2int(startTimeMinuteFirst) + hexString2int(startTimeMinuteSecond);

            String endTimeHourFirst = timeData.substring(10, 12);
            String endTimeHourSecond = timeData.substring(12, 14);
            String endTimeMinuteFirst = timeData.substring(16, 18);
            String endTimeMinuteSecond = timeData.substring(18, 20);
            String endTime = "" + hexString2int(endTimeHourFirst) + hexString2int(endTimeHourSecond) + ":" + hexString2int(endTimeMinuteFirst) + hexString2int(endTimeMinuteSecond);
            // A range whose start equals its end, such as all 30 bytes giving 00:00 to 00:00, is
            // treated as unset and not added.
            if (!startTime.equals(endTime)) {
                DeviceTimeData deviceTimeData = new DeviceTimeData();
                deviceTimeData.setStartTime(startTime);
                deviceTimeData.setEndTime(endTime);
                DeviceState.getInstance().getDeviceTimeDataList().add(deviceTimeData);
            }
        }
    }

    /**
     * 解析出模块厂商信息
     * @param response
     */
    public static void parseCompanyName(String response) {
        // Skips the status, length and 00 bytes and decodes the next ten bytes (characters 14-33)
        // as ASCII, dropping 00 padding; needs at least 34 characters, fewer than the 40 the
        // company name check requires.
        String data = response.substring(14, 34);
        DeviceState.getInstance().mCompanyName = convertHexToString(data);
    }

    /**
     * 解析出模块产品型号
     * @param response
     */
    public static void parseProductModel(String response) {
        // Decodes 25 bytes (characters 14-63) of the 70-character reply as ASCII with 00 padding
        // dropped.
        String data = response.substring(14, 64);
        DeviceState.getInstance().mProductModel = convertHexToString(data);
    }


    /**
     * 解析出模块ARM版本号
     * @param response
     */
    public static void parseARMVersion(String response) {
        // Builds four parts joined by LINE: a product type label, a model label, DV with two
        // nibbles, and SV with three numbers, read from the seven bytes at character 14 of the
        // 34-character reply.
        String data = response.substring(14, 28);
        StringBuffer version = new StringBuffer();

        String productType = data.substring(0, 2);
        // With a two-character code, "01".endsWith(productType) holds only when the code is
        // exactly 01, so these tests act as equality. Matching is case-sensitive, so codes with
        // letters such as 0a must arrive in lowercase, as bytesToHexString writes them.
        if ("01".endsWith(productType)) {
            version.append("GB");
        } else if ("02".endsWith(productType)) {
            version.append("GBS");
        } else if ("03".endsWith(productType)) {
            version.append("PA");
        } else if ("04".endsWith(productType)) {
            version.append("LNA");
        } else if ("05".endsWith(productType)) {
            version.append("MRP");
        } else if ("06".endsWith(productType)) {
            version.append("DPD");
        } else if ("07".endsWith(productType)) {
            version.append("LB");
        } else if ("08".endsWith(productType)) {
            version.append("LBPA");
        } else if ("09".endsWith(productType)) {
            version.append("LPA");
        } else if ("0a".endsWith(productType)) {
            version.append("DIG");
        } else if ("0b".endsWith(productType)) {
            version.append("TDLTE");
        } else if ("0c".endsWith(productType)) {
            version.append("TDPICO");
        } else if ("0d".endsWith(productType)) {
            version.append("MSPBP");
        } else if ("0e".endsWith(productType)) {
            version.append("MON");
        } else if ("0f".endsWith(productType)) {
            version.append("SignalTouch");
        } else if ("10".endsWith(productType)) {
            version.append("TDD-MATE");
        }else {
            version.append("Unknow");
        }
        version.append(LINE);

        String modelNumber = data.substring(2, 4);
        if ("01".endsWith(modelNumber)) {
            version.append("SVE");
        } else if ("02".endsWith(modelNumber)) {
            version.append("SRB");
        } else if ("03".endsWith(modelNumber)) {
            version.append("SZG");
        } else if ("04".endsWith(modelNumber)) {
            version.append("SRE");
        } else if ("05".endsWith(modelNumber)) {
            version.append("AWQ");
        } else if ("06".endsWith(modelNumber)) {
            version.append("AWL");
        } else if ("07".endsWith(modelNumber)) {
            version.append("S401RC");
        }else {
            version.append("Unknow");
        }
        version.append(LINE);

        // DV takes two single nibbles, each printed in decimal: 1 and 2 give DV1.2, c and 3 give
        // DV12.3.
        String interfaceNum = data.substring(4, 5);
        String deviceVersionDec = data.substring(5, 6);
        version.append("DV" + Integer.parseInt(interfaceNum, 16));
        version.append(DOT);
        version.append(Integer.parseInt(deviceVersionDec, 16));
        version.append(LINE);

        // SV takes one byte, one byte and a two-byte value, printed in decimal: 01, 02 and 0003
        // give SV1.2.3.
        String cans = data.substring(6, 8);
        String extent = data.substring(8, 10);
        String other = data.substring(10, 14);
        version.append("SV" + Integer.parseInt(cans, 16));
        version.append(DOT);
        version.append(Integer.parseInt(extent, 16));
        version.append(DOT);
        version.append(Integer.parseInt(other, 16));

        // Full example: ffff1201020003 gives Unknow_Unknow_DV1.2_SV1.2.3.
        DeviceState.getInstance().mARMVersion = version.toString();
    }

    /**
     * 解析出模块FPGA版本号
     * @param response
     */
    public static void parseFPGAVersion(String response) {
        // Reads the three payload bytes at characters 12-17 as six nibbles: module, chip, two for
        // the hardware version and two for the software version. ff2134 gives
        // Unknow_Unknow_HW2.1_SV3.4.
        String data = response.substring(12, 18);
        StringBuffer version = new StringBuffer();

        String module = data.substring(0, 1);
        if ("1".equals(module)) {
            version.append("CELL_MATE_M");
        } else if ("2".equals(module)) {
            version.append("CELL_MATE_U");
        } else if ("3".equals(module)) {
            version.append("FSM");
        } else if ("4".equals(module)) {
            version.append("CSM");
        } else if ("5".equals(module)) {
            version.append("BSM");
        } else if ("6".equals(module)) {
            version.append("TBSM");
        } else if ("7".equals(module)) {
            version.append("I-CSM");
        } else if ("8".equals(module)) {
            version.append("I-BSM");
        } else if ("9".equals(module)) {
            version.append("I-TBSM");
        } else {
            version.append("Unknow");
        }
        version.append(LINE);

        String chip = data.substring(1, 2);
        // Chip nibbles 5-7 and d-f have no label and give Unknow; the letter codes match only in
        // lowercase.
        if ("0".equals(chip)) {
            version.append("4CE55");
        } else if ("1".equals(chip)) {
            version.append("4CE115");
        } else if ("2".equals(chip)) {
            version.append("5CEFA5");
        } else if ("3".equals(chip)) {
            version.append("ECP5-45");
        } else if ("4".equals(chip)) {
            version.append("ECP3-35");
        } else if ("8".equals(chip)) {
            version.append("S25");
        } else if ("9".equals(chip)) {
            version.append("S45");
        } else if ("a".equals(chip)) {
            version.append("S75T");
        } else if ("b".equals(chip)) {
            version.append("S100T");
        } else if ("c".equals(chip)) {
            version.append("S150T");
        } else {
            version.append("Unknow");
        }
        version.append(LINE);

        String hardwareVersion = data.substring(2, 4);
        version.append("HW");
        // Each version nibble prints in decimal, so a nibble b appears as 11.
        version.append(Integer.parseInt(hardwareVersion.substring(0, 1), 16));
        version.append(DOT);
        version.append(Integer.parseInt(hardwareVersion.substring(1, 2), 16));

        String softwareVersion = data.substring(4, 6);
        version.append(LINE);
        version.append("SV");
        version.append(Integer.parseInt(softwareVersion.substring(0, 1), 16));
        version.append(DOT);
        version.append(Integer.parseInt(softwareVersion.substring(1, 2), 16));

        DeviceState.getInstance().mFPGAVersion = version.toString();
    }

    /**
     * 解析出模块AP版本号
     * @param response
     */
    public static void parseAPVersion(String response) {
        // Eight bytes from character 14, the span of the 36-character reply
        // isSuccessModuleAPVersionQueryCommand accepts, decoded as ASCII.
        String data = response.substring(14, 30);
        DeviceState.getInstance().mAPVersion = convertHexToString(data);
    }

    /**
     * 解析出模块流水号
     * @param response
     */
    public static void parseSerialNumber(String response) {
        // Same span and decoding as parseCompanyName: ten bytes from character 14.
        String data = response.substring(14, 34);
        DeviceState.getInstance().mSerialNumber = convertHexToString(data);
    }

    public static void parseUpDownATT(String response) {
        // Reads the two four-character values after the 00 09 bytes of the reply, down first, then
        // up.
        String data = response.substring(16, 24);
        String downString = data.substring(0, 4);
        String upString = data.substring(4, 8);

        // The value is divided by 16 and then cast to short, dropping the fraction: 00a0 (160) and
        // 00a8 (168) both give 10. parseInt reads the text as unsigned, so ffe0 gives 4094.
        DeviceState.getInstance().mDownAtt = String.valueOf((short) (Integer.parseInt(downString, 16) / 16.0));
        DeviceState.getInstance().mUpAtt = String.valueOf((short) (Integer.parseInt(upString, 16) / 16.0));
    }

    public static void parseWorkBand(String response) {
        // Reads four bytes from character 14: the band byte echoed from the query (02 or 03),
        // subframe configuration, slot ratio and CP selection.
        String data = response.substring(14, 22);
        String bandOneTwo = data.substring(0, 2);
        String subframeConfigure = data.substring(2, 4);
        String timeSlotRatio = data.substring(4, 6);
        String cpSelect = data.substring(6, 8);

        // Only band bytes 02 and 03 are handled; any other value stores nothing.
        if ("02".equals(bandOneTwo)) {
            DeviceState.getInstance().mOneSubframeConfigure = String.valueOf(Integer.parseInt(subframeConfigure, 16)); // 子帧配置
            DeviceState.getInstance().mOneTimeSlotRatio = String.valueOf(Integer.parseInt(timeSlotRatio, 16));                  // 时隙配比
            // CP values other than 00 and 01 keep the previous selection.
            if ("00".equals(cpSelect)) {
                DeviceState.getInstance().mOneCpSelect = DeviceState.NORMAL_CP;                // 选择CP
            } else if ("01".equals(cpSelect)) {
                DeviceState.getInstance().mOneCpSelect = DeviceState.EXTENDED_CP;
            }
        } else if ("03".equals(bandOneTwo)) {
            DeviceState.getInstance().mTwoSubframeConfigure = String.valueOf(Integer.parseInt(subframeConfigure, 16));
            DeviceState.getInstance().mTwoTimeSlotRatio = String.valueOf(Integer.parseInt(timeSlotRatio, 16));
            if ("00".equals(cpSelect)) {
                DeviceState.getInstance().mTwoCpSelect = DeviceState.NORMAL_CP;
            } else if ("01".equals(cpSelect)) {
                DeviceState.getInstance().mTwoCpSelect = DeviceState.EXTENDED_CP;
            }
        }
    }

    public static void parseCH(String response) {
        // Reads 80 characters from character 18, after the 00 08 0a bytes, as ten four-byte
        // values: the first five go to band one, the next five to band two, each divided by 100,
        // so 0000ea60 becomes 600.0. A full reply with length 2b is 104 characters; at least 98
        // are needed here.
        String data = response.substring(18, 98);
        String bandOneCH1 = data.substring(0, 8);
        DeviceState.getInstance().mOneCH1 = String.valueOf(Long.parseLong(bandOneCH1, 16) / 100.0);
        String bandOneCH2 = data.substring(8, 16);
        DeviceState.getInstance().mOneCH2 = String.valueOf(Long.parseLong(bandOneCH2, 16) / 100.0);
        String bandOneCH3 = data.substring(16, 24);
        DeviceState.getInstance().mOneCH3 = String.valueOf(Long.parseLong(bandOneCH3, 16) / 100.0);
        String bandOneCH4 = data.substring(24, 32);
        DeviceState.getInstance().mOneCH4 = String.valueOf(Long.parseLong(bandOneCH4, 16) / 100.0);
        String bandOneCH5 = data.substring(32, 40);
        DeviceState.getInstance().mOneCH5 = String.valueOf(Long.parseLong(bandOneCH5, 16) / 100.0);
        String bandTwoCH1 = data.substring(40, 48);
        DeviceState.getInstance().mTwoCH1 = String.valueOf(Long.parseLong(bandTwoCH1, 16) / 100.0);
        String bandTwoCH2 = data.substring(48, 56);
        DeviceState.getInstance().mTwoCH2 = String.valueOf(Long.parseLong(bandTwoCH2, 16) / 100.0);
        String bandTwoCH3 = data.substring(56, 64);
        DeviceState.getInstance().mTwoCH3 = String.valueOf(Long.parseLong(bandTwoCH3, 16) / 100.0);
        String bandTwoCH4 = data.substring(64, 72);
        DeviceState.getInstance().mTwoCH4 = String.valueOf(Long.parseLong(bandTwoCH4, 16) / 100.0);
        String bandTwoCH5 = data.substring(72, 80);
        DeviceState.getInstance().mTwoCH5 = String.valueOf(Long.parseLong(bandTwoCH5 , 16) / 100.0);
    }

    /**
     * 将ASCII数字字符的16进制字符串转为数字，无法识别时返回-1
     * @param info
     * @return
     */
    public static int hexString2int(String info) {
        // Maps the ASCII code of a decimal digit, given as two hex characters, back to the digit:
        // 30 gives 0, 39 gives 9. Any other text, including null, gives -1.
        if ("30".equals(info)) {
            return 0;
        } else if ("31".equals(info)) {
            return 1;
        } else if ("32".equals(info)){
            return 2;
        } else if ("33".equals(info)) {
            return 3;
        } else if ("34".equals(info)) {
            return 4;
        } else if ("35".equals(info)) {
            return 5;
        } else if ("36".equals(info)){
            return 6;
        } else if ("37".equals(info)) {
            return 7;
        } else if ("38".equals(info)) {
            return 8;
        } else if ("39".equals(info)) {
            return 9;
        } else {
            return -1;
        }
    }

    public static String int2hexString(String sorse) {
        String result = null;
        // Inverse of hexString2int for one digit: 7 gives 37. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException, and numbers outside 0-9 fall to the
        // default, so 12 gives 30.
        int time = Integer.parseInt(sorse);
        switch (time) {
            case 0:result = "30";break;
            case 1:result = "31";break;
            case 2:result = "32";break;
            case 3:result = "33";break;
            case 4:result = "34";break;
            case 5:result = "35";break;
            case 6:result = "36";break;
            case 7:result = "37";break;
            case 8:result = "38";break;
            case 9:result = "39";break;
            default:result = "30";
        }
        return result;
    }

    public static byte[] short2ByteArray(short i){
        // Big-endian: the high byte comes first, so 0x1234 gives {0x12, 0x34}.
        byte[] cByte = new byte[2];
        for (int j = 0; j < cByte.length; j++) {
            int offset = (cByte.length - 1 - j) * 8;
            cByte[j] = (byte) ((i >>> offset) & 0xFF);
        }
        return cByte;
    }


    public static byte[]  int2ByteArray(int i) {
        // Big-endian split of an int: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
        byte[] result = new byte[4];
        result[3] = (byte)(i & 0xFF);
        result[2] = (byte)(i >> 8 & 0xFF);
        result[1] = (byte)(i >> 16 & 0xFF);
        result[0] = (byte) (i >>> 24);
        return result;
    }


    /**
     * 十六进制转字符串
     * @param hexString
     * @return
     */
    public static String convertHexToString(String hexString) {
        // Decodes hex pairs into characters, skipping 00 bytes and any byte above 127, so only
        // 7-bit ASCII remains: 41420043 gives ABC, 41ff42 gives AB.
        StringBuilder sb = new StringBuilder();
        // Stopping before length - 1 means an odd trailing character is ignored instead of forming
        // a short pair.
        for (int i = 0; i < hexString.length() - 1; i += 2) {
            String output = hexString.substring(i, (i + 2));
            if ("00".equals(output)) {
                continue;
            }
            int decimal = Integer.parseInt(output, 16);
            if (decimal > 127) {
                continue;
            }
            sb.append((char)decimal);
        }
        return sb.toString();
    }

    /**
     * One constant per frame kind getCommandIndex can report, plus None for text that matches no
     * known prefix.
     */
    public enum CommandIndex {
        ModuleStatusQuery, ModuleTimeCalibration, ModuleOpen, ModuleClose, ModuleTimingSwitchQuery, ModuleTimingSwitchWrite, ModuleUpDownAtt, ModuleUpDownAttWrite,
        ModuleWorkBandOne, ModuleWorkBandOneWrite, ModuleWorkBandTwo, ModuleWorkBandTwoWrite, ModuleCH, ModuleCHWrite, ModuleCompanyName, ModuleProductModel,
        ModuleARMVersion, ModuleFPGAVersion, ModuleAPVersion, ModuleSerialNumber, ModuleCalibration, ModuleRestore, None;
    }

    /**
     * Little-endian: res[0] is the lowest byte, so {0x78, 0x56, 0x34, 0x12} gives 0x12345678, the
     * reverse byte order of int2ByteArray. Four elements are read, so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int byte2int(byte[] res ) {
        // 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000

        return (res[0] & 0xff) | ((res[1] << 8) & 0xff00) | ((res[2] << 24) >>> 8) | (res[3] << 24);
    }

    /**
     * 获取此指令对应的指令类型
     * @param command
     * @return
     */
    public static CommandIndex getCommandIndex(String command) {
        // Classifies a request or reply by its leading characters; the first matching prefix wins.
        // The a0 prefixes include the status byte 00 at characters 8-9, so an a0 reply with any
        // other status falls through to None. The 11, eb, f2, ec, c9, ed, ee, ef and cf prefixes
        // stop before that byte and match any status.
        CommandIndex result;
        // Empty or null text is reported as None rather than throwing.
        if (TextUtils.isEmpty(command)) {
            result = CommandIndex.None;
        } else if (command.startsWith(BEGIN_READ_STATUS)) {
            result = CommandIndex.ModuleStatusQuery;
        } else if (command.startsWith(BEGIN_Time_Calibration_STATUS)) {
            result = CommandIndex.ModuleTimeCalibration;
        } else if (command.startsWith(BEGIN_OPEN_DEVICE_STATUS)) {
            result = CommandIndex.ModuleOpen;
        } else if (command.startsWith(BEGIN_CLOSE_DEVICE_STATUS)) {
            result = CommandIndex.ModuleClose;
        } else if (command.startsWith(BEGIN_READ_DEVICE_TIME1) || command.startsWith(BEGIN_READ_DEVICE_TIME2)) {
            result = CommandIndex.ModuleTimingSwitchQuery;
        } else if (command.startsWith(BEGIN_WRITE_DEVICE_TIME1) || command.startsWith(BEGIN_WRITE_DEVICE_TIME2)) {
            result = CommandIndex.ModuleTimingSwitchWrite;
        } else if (command.startsWith(BEGIN_READ_COMPANY_NAME)) {
            result = CommandIndex.ModuleCompanyName;
        } else if (command.startsWith(BEGIN_READ_PRODUCT_MODEL)) {
            result = CommandIndex.ModuleProductModel;
        } else if (command.startsWith(BEGIN_READ_ARM_VERSION)) {
            result = CommandIndex.ModuleARMVersion;
        } else if (command.startsWith(BEGIN_READ_FPGA_VERSION)) {
            result = CommandIndex.ModuleFPGAVersion;
        } else if (command.startsWith(BEGIN_READ_AP_VERSION)) {
            result = CommandIndex.ModuleAPVersion;
        } else if (command.startsWith(BEGIN_READ_SERIAL_NUMBER)) {
            result = CommandIndex.ModuleSerialNumber;
        } else if (command.startsWith(BEGIN_READ_CALIBRATION)) {
            result = CommandIndex.ModuleCalibration;
        } else if (command.startsWith(BEGIN_READ_RESTORE)) {
            result = CommandIndex.ModuleRestore;
        } else if (command.startsWith(BEGIN_READ_UP_DOWN_ATT)) {
            result = CommandIndex.ModuleUpDownAtt;
        } else if (command.startsWith(BEGIN_WRITE_UP_DOWN_ATT)) {
        result = CommandIndex.ModuleUpDownAttWrite;
    } else if (command.startsWith(BEGIN_READ_WORK_BAND_ONE)) {
        result = CommandIndex.ModuleWorkBandOne;
    } else if (command.startsWith(BEGIN_WRITE_WORK_BAND_ONE)) {
        result = CommandIndex.ModuleWorkBandOneWrite;
    } else if (command.startsWith(BEGIN_READ_WORK_BAND_TWO)) {
        result = CommandIndex.ModuleWorkBandTwo;
    } else if (command.startsWith(BEGIN_WRITE_WORK_BAND_TWO)) {
        result = CommandIndex.ModuleWorkBandTwoWrite;
    } else if (command.startsWith(BEGIN_READ_CH)) {
        result = CommandIndex.ModuleCH;
    } else if (command.startsWith(BEGIN_WRITE_CH)) {
        result = CommandIndex.ModuleCHWrite;
    } else {
            // Anything not matched above, including a0 replies with an unknown payload start, is
            // reported as None.
            result = CommandIndex.None;
        }
        return result;
    }
}
