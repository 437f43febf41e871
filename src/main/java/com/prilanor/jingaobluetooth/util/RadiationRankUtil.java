/*
 * Maps a signal strength in dBm to a display rating: getRadiationRank compares the value against
 * the descending RSRP thresholds and bundles a health-index string resource, a signal-quality
 * string resource, a hex text colour and a RadiationRank into a new RadiationRankData. The nested
 * constant classes supply those values, and the singleton holds no state between calls.
 */
package com.prilanor.jingaobluetooth.util;

import com.prilanor.jingaobluetooth.R;

public class RadiationRankUtil {

	/** 本模块标签 */
	private final static String TAG = RadiationRankUtil.class.getSimpleName();

	private static RadiationRankUtil	mInstance = null;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two
	 * instances.
	 */
	public static synchronized  RadiationRankUtil getInstance(){
		if( null == mInstance ){
			mInstance = new RadiationRankUtil();
		}
		return mInstance;
	}

	private RadiationRankUtil(){

	}
	
	/**
	 * Checks thresholds from weakest to strongest and takes the first bound the value is below, so
	 * each band is lower-inclusive and upper-exclusive. For example, -100 is not below -110, -106
	 * or -102 but is below -98, giving RANK_7 with orange text; -110 itself falls to RANK_9. Every
	 * int gets a result, and a new object is returned on each call.
	 */
	public RadiationRankData getRadiationRank(int dbm) {
		
		RadiationRankData rankData = null;
		 // Anything below -110, however extreme, lands in the worst band with red text.
		 if( dbm < RSRP._110 ){
			 rankData = new RadiationRankData(HealthIndex.VERY_LARGE,SignalQuality.WORST,RadiationTextColor.RED,RadiationRank.RANK_10);
		 }else if( dbm < RSRP._106 ){
			 rankData = new RadiationRankData(HealthIndex.GREAT,SignalQuality.WORSE,RadiationTextColor.RED,RadiationRank.RANK_9);
		 }else if( dbm < RSRP._102 ){
			 rankData = new RadiationRankData(HealthIndex.BIG,SignalQuality.BAD,RadiationTextColor.RED,RadiationRank.RANK_8);
		 }else if( dbm < RSRP._98){
			 rankData = new RadiationRankData(HealthIndex.NORMAL,SignalQuality.NORMAL,RadiationTextColor.ORANGE,RadiationRank.RANK_7);
		 }else if( dbm < RSRP._94){
			 rankData = new RadiationRankData(HealthIndex.NORMAL,SignalQuality.NORMAL,RadiationTextColor.ORANGE,RadiationRank.RANK_6);
		 }else if( dbm < RSRP._89){
			 rankData = new RadiationRankData(HealthIndex.SMALL,SignalQuality.GOOD,RadiationTextColor.GREEN,RadiationRank.RANK_5);
		 }else if( dbm < RSRP._84){
			 rankData = new RadiationRankData(HealthIndex.SMALLER,SignalQuality.BETTER,RadiationTextColor.GREEN,RadiationRank.RANK_4);
		 }else if( dbm < RSRP._79){
			 rankData = new RadiationRankData(HealthIndex.VERY_SMALL,SignalQuality.BEST,RadiationTextColor.GREEN,RadiationRank.RANK_3);
		 }else if( dbm < RSRP._74){
			 // -75 through -79 give RANK_2, which shares its strings and colour with RANK_1 and
			 // differs only in the enum value.
			 rankData = new RadiationRankData(HealthIndex.MINIMUM,SignalQuality.EXCELLENT,RadiationTextColor.GREEN,RadiationRank.RANK_2);
		 }else{
			 // -74 and anything stronger, including positive values, give RANK_1.
			 rankData = new RadiationRankData(HealthIndex.MINIMUM,SignalQuality.EXCELLENT,RadiationTextColor.GREEN,RadiationRank.RANK_1);
		 }
		 return rankData;
	}

	public final class SignalQuality{
		/** 🌞机主的😬 - 平均10分 **/
		public final static int WORST = R.string.radiation_rank_worst;
		/** 🌞机主的😬 - 平均9分 **/
		public final static int WORSE = R.string.radiation_rank_worse;
		/** 🌞机主的😬 - 平均8分 **/
		public final static int BAD = R.string.radiation_rank_bad;
		/** 🌞机主的😬 - 平均7分 **/
		public final static int NORMAL = R.string.radiation_rank_normal;
		/** 🌞机主的😑 - 平均5分 **/
		public final static int GOOD = R.string.radiation_rank_good;
		/** 🌞机主的😑 - 平均4分 **/
		public final static int BETTER = R.string.radiation_rank_better;
		/** 🌞机主的😙 - 平均3分 **/
		public final static int BEST = R.string.radiation_rank_best;
		/** 🌞机主的😄 - 平均1分 **/
		public final static int EXCELLENT = R.string.radiation_rank_excellent;
	}

	/**
	 * Declared worst to best, so ordinal 0 is RANK_10 and ordinal 9 is RANK_1.
	 */
	public enum RadiationRank{
		/** 🌞机主的😬 - 平均10分 **/
		RANK_10,
		/** 🌞机主的😬 - 平均9分 **/
		RANK_9,
		/** 🌞机主的😬 - 平均8分 **/
		RANK_8,
		/** 🌞机主的😬 - 平均7分 **/
		RANK_7,
		/** 🌞机主的😐 - 平均6分 **/
		RANK_6,
		/** 🌞机主的😑 - 平均5分 **/
		RANK_5,
		/** 🌞机主的😑 - 平均4分 **/
		RANK_4,
		/** 🌞机主的😙 - 平均3分 **/
		RANK_3,
		/** 🌞机主的😙 - 平均2分 **/
		RANK_2,
		/** 🌞机主的😄 - 平均1分 **/
		RANK_1;
	}


	/**
	 * Plain holder of the rating chosen by getRadiationRank; its field initialisers match the
	 * worst band, but the only constructor overwrites all four fields.
	 */
	public static class RadiationRankData{
		/** 信号质量文案  资源ID */
		public int SignalText = SignalQuality.WORST;
		/** 健康指数文案  资源ID */
		public int healthText = HealthIndex.VERY_LARGE;
		/** 字体颜色 */
		public String textColor = RadiationTextColor.RED;
		/** 等级 */
		public RadiationRank radiationRank = RadiationRank.RANK_10;

		/**
		 * The first argument is the health-index resource and the second the signal-quality
		 * resource, the reverse of the field declaration order, so callers must pass them in this
		 * order.
		 */
		public RadiationRankData(int healthIndex,int quality,String textColor,RadiationRank radiationRank){
			healthText = healthIndex;
			SignalText = quality;
			this.textColor = textColor;
			this.radiationRank = radiationRank;
		}
	}

	public final class HealthIndex{
		/** 非常大 */
		public final static int VERY_LARGE = R.string.radiation_rank_very_large;
		public final static int BIG = R.string.radiation_rank_big;
		/**
		 * Uses the same string resource as SignalQuality.NORMAL, so the two texts in bands RANK_6
		 * and RANK_7 are identical.
		 */
		public final static int NORMAL = R.string.radiation_rank_normal;
		/** 较小 */
		public final static int SMALL = R.string.radiation_rank_small;
		/** 小 */
		public final static int SMALLER = R.string.radiation_rank_smaller;
		/** 非常小 */
		public final static int VERY_SMALL = R.string.radiation_rank_very_small;
		public final static int MINIMUM = R.string.radiation_rank_minimum;
		public final static int GREAT = R.string.radiation_rank_great;
	}

	/**
	 * Thresholds in dBm, ordered from weakest to strongest; getRadiationRank depends on this order
	 * and on strict less-than comparisons.
	 */
	private final class RSRP{
		public final static int _110 = -110;
		public final static int _106 = -106;
		public final static int _102 = -102;
		public final static int _98 = -98;
		public final static int _94 = -94;
		public final static int _89 = -89;
		public final static int _84 = -84;
		public final static int _79 = -79;
		public final static int _74 = -74;
	}

	public final class RadiationTextColor{
		/** 红色 */
		public final static String RED = "#ff0000";
		/** 橙色 */
		public final static String ORANGE = "#fe884f";
		/** 绿色 */
		public final static String GREEN = "#71ff23";
	}
}
