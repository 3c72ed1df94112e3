/*
 * Stand-in for the AdMaker ad view (an outside ad service, not rebuilt here). It is an empty
 * View with the members BookShelfActivity uses; start() shows no ad and reports
 * onFailedToReceiveAdMaker to its listener. As it shows no ad, it takes no height.
 */
package jp.co.nobot.libAdMaker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class libAdMaker extends View {
    public String siteId;
    public String zoneId;
    private String mUrl;
    private AdMakerListener mListener;

    public libAdMaker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
    }

    public void setAdMakerListener(AdMakerListener listener) {
        mListener = listener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void start() {
        if (mListener != null) {
            mListener.onFailedToReceiveAdMaker("no ad service: " + mUrl);
        }
    }

    public void destroy() {
        mListener = null;
    }
}
