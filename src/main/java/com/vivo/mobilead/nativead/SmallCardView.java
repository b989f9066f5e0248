/*
 * The card builds its views in code and fills them in setData. Each outcome goes to its own
 * separately set listener: the render result to the render callback, the close button to the close
 * listener and the small card listener, a whole-card tap to the widget click listener with its
 * touch data, and the first visible layout to the exposure listener. Exposure polling starts on
 * attach and stops on detach.
 */
package com.vivo.mobilead.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.data.AdInfo;
import com.vivo.mobilead.model.ActionInfo;
import com.vivo.mobilead.small.VivoNativeSmallCardListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.ClickListener;
import com.vivo.mobilead.unified.base.callback.ExposureListener;
import com.vivo.mobilead.util.AdInfoUtils;
import com.vivo.mobilead.util.MaterialLoader;
import com.vivo.mobilead.widget.TouchFrameLayout;

/**
 * The small card: icon, title, text and image of an ad, with a close button. It tells its
 * listeners of the render result, of its first time on screen, of clicks and of the close.
 */
public class SmallCardView extends TouchFrameLayout {

    /** How often the card checks whether it is on screen yet. */
    private static final long EXPOSURE_CHECK_MS = 200;

    final ImageView iconView;
    final TextView titleView;
    final TextView textView;
    final ImageView imageView;
    final TextView closeView;
    private VivoNativeSmallCardListener smallCardListener;
    private ExposureListener exposureListener;
    private SmallCardRenderCallback renderCallback;
    private OnClickListener closeClickListener;
    private ClickListener widgetClickListener;
    /**
     * Once true it stays true, even across detach and reattach, so onExposure fires at most once
     * per card.
     */
    private boolean exposed;

    private final Runnable exposureCheck = new Runnable() {
        @Override
        public void run() {
            // A detached card stops polling; the next attach posts the check again.
            if (exposed || !isAttachedToWindow()) {
                return;
            }
            // Needs the card and all its ancestors visible plus a laid-out size; a card that is
            // still 0×0 before layout is checked again 200 ms later.
            if (isShown() && getWidth() > 0 && getHeight() > 0) {
                exposed = true;
                if (exposureListener != null) {
                    exposureListener.onExposure();
                }
            } else {
                postDelayed(this, EXPOSURE_CHECK_MS);
            }
        }
    };

    public SmallCardView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        // Sizes are raw pixels: a 96×96 icon, a text column that takes the width left over because
        // of its weight of 1, and a 192×108 image.
        row.addView(iconView, new LinearLayout.LayoutParams(96, 96));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        textView = new TextView(context);
        texts.addView(titleView);
        texts.addView(textView);
        row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(imageView, new LinearLayout.LayoutParams(192, 108));
        addView(row);
        closeView = new TextView(context);
        closeView.setText("×");
        // Added after the row, so it is drawn above the row in the top end corner.
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card hides itself before the listeners run; while it is GONE the exposure
                // check keeps waiting.
                setVisibility(GONE);
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
                if (smallCardListener != null) {
                    smallCardListener.onAdClose();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a widget listener a tap does nothing; the touch points and press times
                // come from fields this class inherits.
                if (widgetClickListener != null) {
                    ActionInfo clickInfo = new ActionInfo();
                    // 1 is ClickType.CLICK.
                    clickInfo.clickType = 1;
                    clickInfo.downX = clickDownX;
                    clickInfo.downY = clickDownY;
                    clickInfo.upX = clickUpX;
                    clickInfo.upY = clickUpY;
                    clickInfo.pressTime = pressTime;
                    clickInfo.releaseTime = releaseTime;
                    widgetClickListener.onClick(v, clickInfo);
                }
            }
        });
    }

    public void setVivoNativeSmallCardListener(VivoNativeSmallCardListener listener) {
        smallCardListener = listener;
    }

    public void setExposureListener(ExposureListener listener) {
        exposureListener = listener;
    }

    /**
     * Only setData calls this callback, so it must be set before setData to hear the result.
     */
    public void setSmallCardRenderCallback(SmallCardRenderCallback callback) {
        renderCallback = callback;
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeClickListener = listener;
    }

    public void setOnADWidgetItemClickListener(ClickListener listener) {
        widgetClickListener = listener;
    }

    /** Fills the card from the ad and its fetched images; it renders when it has a title or an image. */
    public void setData(AdInfo adInfo, AdParams adParams) {
        String title = adInfo.getMaterial() != null ? adInfo.getMaterial().getTitle() : null;
        // Falls back to the app title when the material is missing or its title is empty.
        if (TextUtils.isEmpty(title) && adInfo.getAppInfo() != null) {
            title = adInfo.getAppInfo().getTitle();
        }
        titleView.setText(title);
        textView.setText(adInfo.getAdText());
        iconView.setImageBitmap(MaterialLoader.getBitmap(AdInfoUtils.getIconUrl(adInfo)));
        // A video ad uses its preview image even when that URL is null; otherwise the first
        // material image is used, else null.
        String imageUrl = adInfo.getVideo() != null ? adInfo.getVideo().getPreviewImageUrl()
                : adInfo.getMaterial() != null && adInfo.getMaterial().getImageUrls() != null
                && !adInfo.getMaterial().getImageUrls().isEmpty() ? adInfo.getMaterial().getImageUrls().get(0) : null;
        Bitmap image = MaterialLoader.getBitmap(imageUrl);
        imageView.setImageBitmap(image);
        if (renderCallback != null) {
            // Success needs a non-empty title or a non-null image bitmap; the icon and the text do
            // not count, so an ad with only an icon reports false.
            renderCallback.onRenderResult(!TextUtils.isEmpty(title) || image != null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted rather than run now, so the first check happens after attach returns.
        post(exposureCheck);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed so that no check runs on a detached card.
        removeCallbacks(exposureCheck);
        super.onDetachedFromWindow();
    }
}
