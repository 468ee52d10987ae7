/*
 * Shows a static screen about the floating-window permission, with a fixed title and a back area
 * that acts like the system back button.
 */
package com.garrorel.coralsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrorel.coralsdk.utils.SDKResUtil;

/**
 * Built on FrgBase rather than the title base class, so the title text and back area are set up by
 * hand in initView.
 */
public class FrgFlowPermissionTip extends FrgBase implements View.OnClickListener
{
  private View vTitleArea;
  private TextView tvTitle;

  public FrgFlowPermissionTip() {}

  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(SDKResUtil.getLayout(this.mActivity, "coral_fragment_flow_permission"), null);
    initView(view);
    return view;
  }


  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  private void initView(View view)
  {
    this.vTitleArea = view.findViewById(SDKResUtil.getId("lyt_backArea"));
    this.tvTitle = ((TextView)view.findViewById(SDKResUtil.getId("tv_title")));
    this.tvTitle.setText("悬浮窗设置");

    this.vTitleArea.setOnClickListener(this);
  }

  public void onClick(View v)
  {
    // Only taps on the back area are handled; it forwards to the activity's back handling.
    if (v == this.vTitleArea) {
      this.mActivity.onBackPressed();
    }
  }

  public void onDestroyView()
  {
    super.onDestroyView();
  }
}
