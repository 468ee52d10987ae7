/*
 * Shows one gift's details in an inflated layout and turns a click into either a clipboard copy of
 * the gift code or a claim request. The constructor inflates the layout and binds its views in
 * initView. show stores the gift, makes the view visible and calls updateGiftUi, which fills the
 * text, progress and visibility from the gift's state and wires the click listeners. onClick reads
 * the same stored gift, so show must run before any listener is attached; setCallback supplies the
 * receiver for claim clicks.
 */
package com.garrorel.coralsdk.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrorel.coralsdk.net.response.ResponseGift;
import com.garrorel.coralsdk.ui.adapter.AdapterGiftList;
import com.garrorel.coralsdk.utils.SDKResUtil;
import com.garrorel.coralsdk.utils.SDKTools;
import com.garrorel.coralsdk.utils.ToastUtils;

public class GiftDetailView extends LinearLayout implements View.OnClickListener {
    /**
     * The gift last passed to show; updateGiftUi and onClick both read it.
     */
    private ResponseGift.Gift gift;
    private TextView tvGiftTitle;
    private TextView tvGiftContent;
    private TextView tvGiftDate;
    private Button btnOperation;
    private TextView tvGiftCode;
    private TextView tvGiftRemainState;
    private TextView tvCopy;
    private ProgressBar pgbGiftRemainState;
    private View lytGiftCopy;
    private View vVVFlag;
    private TextView tvFlagContent;
    private View lytGiftRemain;

    /**
     * Receives claim requests from onClick; while it is null, clicks on an unclaimed gift do
     * nothing.
     */
    private AdapterGiftList.Callback callback;

    public GiftDetailView(Context context) {
        this(context, null);
    }

    public GiftDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // In edit mode nothing is inflated or bound, so a layout preview shows an empty vertical
        // container.
        if (!isInEditMode()) {
            int resource = SDKResUtil.getLayout(context, "coral_view_gift_detail");
            LayoutInflater.from(context).inflate(resource, this);
            initView();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childMeasureSpecHeight;
        int visibility = getVisibility();
        // When GONE, children get an exact zero height. Otherwise they get the offered size as an
        // exact height whatever its mode, so AT_MOST 900 becomes EXACTLY 900 and the content fills
        // that space.
        if (visibility != VISIBLE && visibility != INVISIBLE){
            childMeasureSpecHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            childMeasureSpecHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, childMeasureSpecHeight);
    }

    public void setCallback(AdapterGiftList.Callback callback) {
        this.callback = callback;
    }

    protected void initView() {
        tvGiftTitle = (TextView) findViewById(SDKResUtil.getId("tv_giftTitle"));
        tvGiftCode = (TextView) findViewById(SDKResUtil.getId("tv_giftCode"));
        tvGiftContent = (TextView) findViewById(SDKResUtil.getId("tv_giftContent"));
        tvGiftDate = (TextView) findViewById(SDKResUtil.getId("tv_giftDate"));
        btnOperation = (Button) findViewById(SDKResUtil.getId("btn_operation"));
        tvGiftRemainState = (TextView) findViewById(SDKResUtil.getId("tv_remainState"));
        tvCopy = (TextView) findViewById(SDKResUtil.getId("tv_copy"));
        lytGiftCopy = findViewById(SDKResUtil.getId("lyt_giftCode"));
        pgbGiftRemainState = (ProgressBar) findViewById(SDKResUtil.getId("pgb_process"));
        lytGiftRemain = findViewById(SDKResUtil.getId("lyt_remainState"));
        // Lets the user scroll a description that is taller than its text view by touch.
        tvGiftContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
    @Override
    public void onClick(View v) {
        // The copy text gets this listener only for claimed gifts, and the operation button only
        // for unclaimed ones, so the state alone tells which view was clicked.
        if (gift.getState() == ResponseGift.Gift.STATUS_ALREADY_GET) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("粘贴礼包码", gift.getGiftCode());
            cmb.setPrimaryClip(clip);
            ToastUtils.showShort("礼包码已复制到剪贴板!");
        } else {
            if (callback != null) {
                callback.onGetGift(gift);
            }
        }
    }
    public void dismiss() {
        this.setVisibility(GONE);
    }

    public void show(ResponseGift.Gift gift) {
        this.setVisibility(VISIBLE);
        this.gift = gift;
        updateGiftUi();
    }

    public void updateGiftUi() {
        // The VIP suffix is added only when the user level is above zero; level 0 leaves the bare
        // name.
        tvGiftTitle.setText(gift.getName() + (gift.getUserLevel() > 0 ? "(限VIP" + gift.getUserLevel() + "以上)" : ""));
        tvGiftContent.setText(gift.getDesc());
        String useDesc = gift.getuseDesc();
        tvGiftDate.setText(useDesc);
        // Once the gift is claimed, the remaining-share row is hidden. Otherwise it shows the
        // percentage, and the bar takes its integer part, so 37.8 gives progress 37. At exactly
        // zero the bar is hidden.
        if (gift.getState() == ResponseGift.Gift.STATUS_ALREADY_GET) {
            lytGiftRemain.setVisibility(GONE);
        } else {
            lytGiftRemain.setVisibility(VISIBLE);
            tvGiftRemainState.setText("剩余情况: " + SDKTools.retainDoubleDigit(gift.getGetablePercent()) + "%");
            if (gift.getGetablePercent() == 0) {
                pgbGiftRemainState.setVisibility(GONE);
            } else {
                pgbGiftRemainState.setVisibility(VISIBLE);
                pgbGiftRemainState.setProgress((int) gift.getGetablePercent());
            }
        }

        //根据礼包状态显示不同Content
        lytGiftCopy.setVisibility(gift.getState() == ResponseGift.Gift.STATUS_ALREADY_GET ? VISIBLE : GONE);
        // The copy row and the operation button are never both visible; a claimed gift shows only
        // the copy row, and every other state shows only the button.
        btnOperation.setVisibility(gift.getState() == ResponseGift.Gift.STATUS_ALREADY_GET ? GONE : VISIBLE);
        switch (gift.getState()) {
            case ResponseGift.Gift.STATUS_NO_GET:
                // Points are divided by 100 with integer division, so 250 shows 2; 50 shows 0, but
                // it still gets the suffix because the raw value is positive.
                btnOperation.setText("领取" + (gift.getRedeemPoints() > 0 ? "(" + gift.getRedeemPoints()/100 + "积分)" : ""));
                btnOperation.setOnClickListener(this);
                break;
            case ResponseGift.Gift.STATUS_ALREADY_GET:
                tvGiftCode.setText("礼包码: " + gift.getGiftCode());
                tvCopy.setOnClickListener(this);
                // The view is reused across show calls, so the claim listener from an earlier
                // state is detached here.
                btnOperation.setOnClickListener(null);
                break;
            // Other states show the layout's plain text on an unhooked button.
            default:
                btnOperation.setText("领取");
                btnOperation.setOnClickListener(null);
                break;
        }
    }


}
