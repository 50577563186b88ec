/*
 * Takes share parameters from intent extras, picks one of four share kinds, and hands the content
 * to a ShareTarget built from the numeric share id. It then reports the outcome to the caller as
 * an activity result. onCreate fills the fields that share() reads, and this activity is passed to
 * the handler as its Callback. onActivityResult is forwarded to the handler. The result is 103
 * when the handler call returns true at once, 101 or 102 when request 100 comes back, and 102 when
 * an image share has no URI or share id 3 resumes a second time.
 */
package com.torvavel.photoart.resultpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import app.core.ShareTarget;
import app.core.ShareTargetFactory;

public class SendShareActivity extends Activity implements ShareTarget.Callback {
    public ShareTarget shareHandler;
    /**
     * Share kinds are 1 video, 2 link, 3 image and 4 link card, as in both switches. For any other
     * value share() calls no handler and doRes stays false, so the activity stays open.
     */
    public int shareType = 3;

    public int shareId = 0;
    public Uri shareUri = null;
    public String shareText = "";

    public String shareUrl = "";
    public String shareTitle = "";
    public String shareDesc = "";

    // Video
    public String shareImagePath = "";
    public float duration;
    public int linkCardUseImg;
    public String videoUrl;
    public boolean toMsgActivity=true;

    public boolean resumed=true;
    /**
     * Counted only for share id 3. The first onResume raises it to 1, and any later resume while
     * resumed is true finishes with 102.
     */
    public int resumeCount=0;
    public boolean fullScreen=false;

    public final void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    public final void share() {
        if (shareId == 13) finishIfNeeded();
        // A fresh handler is built from shareId on each call, with this activity given as its
        // Context.
        shareHandler = ShareTargetFactory.create(shareId, this);
        boolean doRes=false;
        switch (shareType) {
            case 1:
                doRes=shareHandler.shareVideo(this,
                        shareUrl, shareImagePath, duration, linkCardUseImg, videoUrl, this);
                break;
            case 2:
                doRes=shareHandler.shareLink(this, shareUri,
                        shareUrl, shareTitle, shareDesc, this,toMsgActivity);
                break;
            case 3:
                shareHandler = ShareTargetFactory.create(shareId, this);
                doRes=shareHandler.shareImage(this, shareText, shareUri, this);
                break;
            case 4:
                doRes=shareHandler.shareLinkCard(this, shareUri,
                        shareUrl, shareTitle, shareDesc, this,toMsgActivity);
                break;
        }
        // On false the activity stays open, and onActivityResult or onResume has to end it.
        if (doRes) {
            finishWithResult(103);
        }
    }

    public final void finishIfNeeded() {
        if (isFinishing()) return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
       // The handler sees every result first, before request 100 is turned into this activity's
       // own result.
       if (shareHandler != null) shareHandler.onActivityResult(this, requestCode, resultCode, data);
        if (100 == requestCode) {
            // Any code other than 101, including a cancel, is passed up as 102.
            if (resultCode != 101) {
                finishWithResult(102);
            } else {
                finishWithResult(101);
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fullScreen=getIntent().getBooleanExtra("full_screen",true);
        // full_screen defaults to true when the extra is absent.
        if(fullScreen) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        shareType = getIntent().getIntExtra("ShareType", 3);
        shareId = getIntent().getIntExtra("ShareID", 0);
        String str = getIntent().getStringExtra("ShareURI");
        toMsgActivity=getIntent().getBooleanExtra("isToMsgActivity",true);

        switch (shareType) {
            case 3:
                shareText = getIntent().getStringExtra("ShareText");
                if (str != null) shareUri = Uri.parse(str);
                // Uri.parse never returns null for a non-null string, so this only catches a
                // missing ShareURI extra. In that case the activity finishes before share() runs.
                if (shareUri == null) {
                    finishWithResult(102);
                    return;
                }
                break;
            case 2:
                shareUrl = getIntent().getStringExtra("shareUrl");
                shareTitle = getIntent().getStringExtra("shareTitle");
                shareDesc = getIntent().getStringExtra("shareDesc");
                if (str != null) shareUri = Uri.parse(str);
                break;
            case 1:
                shareUrl = getIntent().getStringExtra("shareUrl");
                shareImagePath = getIntent().getStringExtra("shareImagePath");
                duration = getIntent().getFloatExtra("duration", 2f);
                linkCardUseImg = getIntent().getIntExtra("linkcard_useimg", 1);
                videoUrl = getIntent().getStringExtra("videoUrl");
                break;
            case 4:
                shareUrl = getIntent().getStringExtra("shareUrl");
                shareTitle = getIntent().getStringExtra("shareTitle");
                shareDesc = getIntent().getStringExtra("shareDesc");
                if (str != null) shareUri = Uri.parse(str);
                break;
        }

        // Runs straight from onCreate once the fields for the chosen kind are filled. The image
        // case with no URI has already returned above.
        share();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(shareId==3){
            if(resumed&&resumeCount>=1){
                finishWithResult(102);
            }
            resumeCount++;
        }
    }
}
