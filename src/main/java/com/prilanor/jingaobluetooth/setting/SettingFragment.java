/*
 * Settings tab page with three rows, device parameters, hardware info and about, each opening its
 * own activity through one shared click listener. The base fragment supplies the outer view with
 * the top bar, and this class places its own content into it with setPageView.
 */
package com.prilanor.jingaobluetooth.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.base.BaseFragment;

/**
 * 设置选项卡页面
 */
public class SettingFragment extends BaseFragment {
    
    /** 设定参数 */
    private LinearLayout mParam = null;
    
    /** 硬件信息 */
    private LinearLayout mInfo = null;
    
    /** 关于我们 */
    private LinearLayout mAbout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned is the base fragment's frame; the inflated content is placed inside it
        // by setPageView rather than returned directly.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        // 初始化页面视图
        View content = View.inflate(getActivity(), R.layout.fragment_setting, null);
        setPageView(content);
        
        // Must follow super.onCreateView, since initTopView dereferences the inherited mBack,
        // mOption and mTitle views.
        initTopView(); // 初始化顶部视图
        initPageView(content); // 初始化页面视图
        
        return view;
    }
    
    /**
     * 初始化顶部视图
     */
    private void initTopView() {
        // Back is hidden because this is a top-level tab with nothing to return to.
        mBack.setVisibility(View.GONE);
        mOption.setVisibility(View.GONE);
        
        mTitle.setText(R.string.more_setting); // 设置标题的内容
    }
    
    /**
     * 初始化页面视图
     * @param view
     */
    private void initPageView(View view) {
        // The casts require these ids to be LinearLayouts in fragment_setting.
        mParam = (LinearLayout) view.findViewById(R.id.param);
        mInfo = (LinearLayout) view.findViewById(R.id.info);
        mAbout = (LinearLayout) view.findViewById(R.id.about);
        
        // 设置监听器
        mParam.setOnClickListener(mOnClickListener);
        mInfo.setOnClickListener(mOnClickListener);
        mAbout.setOnClickListener(mOnClickListener);
    }
    
    /** 点击监听器 */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row id maps to one activity started with an explicit Intent; any other id is
            // ignored.
            switch(v.getId()) {
                case R.id.param : 
                    // 跳转设定参数页面
                    startActivity(new Intent(getActivity(), DeviceParamActivity.class));
                    break;
                case R.id.info : 
                    // 跳转硬件信息页面
                    startActivity(new Intent(getActivity(), HardwareInfoActivity.class));
                    break;
                case R.id.about : 
                    // 跳转关于我们页面
                    startActivity(new Intent(getActivity(), AboutUsActivity.class));
                    break;
                default :
                    break;
            }
        }
    };
    
    /**
     * Only calls super; the page has no state to refresh on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
