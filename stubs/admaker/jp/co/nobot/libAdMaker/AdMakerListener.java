/*
 * Stand-in for the AdMaker ad library's listener interface (an outside ad service, not rebuilt
 * here). It holds only the callbacks that BookShelfActivity implements.
 */
package jp.co.nobot.libAdMaker;

public interface AdMakerListener {
    void onReceiveAdMaker();

    void onFailedToReceiveAdMaker(String errCd);
}
