/*
 * Shows a Cordova web page loaded from the intent_url extra and lays a native comment bar over it,
 * which the page drives through public methods such as showCommentBar, showReply and
 * commentSuccess. Typed comments and confirmed deletes go out as CommentEvent and PostEvent on the
 * shared EventBus, each carrying the Cordova web view, while like and scroll taps call page
 * JavaScript functions. A global-layout listener infers keyboard visibility from the visible
 * window frame and switches the bar between its like/comment buttons and a send button with a
 * dismiss shadow. Back navigation walks the web history before leaving the activity.
 */
package com.gallevia.wanxingren.moment.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.gallevia.framework.application.ComponentProvider;
import com.gallevia.framework.bus.EventBus;
import com.gallevia.framework.datatype.JsonObjectWrapper;
import com.gallevia.framework.date.ColorUtils;
import com.gallevia.framework.date.DensityUtil;
import com.gallevia.framework.date.StatusBarUtil;
import com.gallevia.framework.view.activity.CordovaActivity;
import com.gallevia.uilibrary.util.SoftKeyboardAdjuster;
import com.gallevia.uilibrary.widget.ToastUtil;
import com.gallevia.uilibrary.widget.dialog.OptionDialog;
import com.gallevia.uilibrary.widget.dialog.OralDialog;
import com.gallevia.wanxingren.R;
import com.gallevia.wanxingren.moment.event.CommentEvent;
import com.gallevia.wanxingren.moment.event.PostEvent;
import com.gallevia.wanxingren.moment.request.CommentRequest;
import com.gallevia.wanxingren.moment.util.KeyboardWatcher;

@Route(path = "/activity/web")
public class WebActivity extends CordovaActivity implements KeyboardWatcher.OnHasShowListener
{
    /**
     * True when the last showCommentBar payload had no name key, meaning the bar targets the post
     * itself; commentSuccess uses it to decide how much to clear.
     */
    private boolean mFirstPage;
    private View mShadowView;
    private OptionDialog mDelConfirmDialog;
    /**
     * Prepared by the delete option in showMoreOperate and posted by the confirm dialog, so the
     * confirm dialog always sends the most recently prepared event.
     */
    private PostEvent mPostEvent;
    private String mInfoType;
    private OptionDialog mOptionDialog;
    /**
     * Reply target passed to CommentRequest; set by showReply and reset to null by clearComment.
     */
    private String mReplyId;
    /**
     * Decides whether the like and comment buttons come back when the keyboard hides; only a
     * payload containing hasBtn changes it, so otherwise it keeps its previous value.
     */
    private boolean mHasBtn;

    private FrameLayout mCommentBtn;
    private TextView  mLikeView,mNumView,mNumBg;
    private TextView mSendBtn;
    private String mAuthorId;
    private RelativeLayout mCommentLayout;
    private EditText mCommentEt;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setInitStatusBar(false);
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made transparent, and SoftKeyboardAdjuster
        // receives the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setStatusBarColor(WebActivity.this,Color.TRANSPARENT,true);
            SoftKeyboardAdjuster.attach(this, DensityUtil.getStatusBarHeight(getWindow()));
        }

        // Without the intent_url extra nothing is loaded here; onActivityResult also rebuilds its
        // URL from this extra.
        if (getIntent().hasExtra("intent_url"))
        {
            launchUrl = getIntent().getStringExtra("intent_url");
            loadUrl(launchUrl);
        }

        mDelConfirmDialog = new OptionDialog(this, new OralDialog.OnOptionClickListener()
        {
            @Override
            public void onOptionClick(int index)
            {
                // Option 0 posts the prepared delete event only while the network is available and
                // otherwise shows a toast; option 1 just closes the dialog.
                if (index == 0)
                {
                    if (ComponentProvider.getInstance().getNetworkMonitor().isNetworkAvailable())
                    {

                        EventBus.getInstance().post(mPostEvent);
                    }
                    else
                    {
                        ToastUtil.getInstance().show(R.string.str_net_unavailable);
                    }
                }
                else if (index == 1)
                {
                    mDelConfirmDialog.dismissDialog();
                }
            }
        });


        mShadowView = getElementView(R.id.shadow);
        // The shadow is shown only while the keyboard is up; tapping it hides the keyboard, which
        // in turn makes hasShow hide the shadow.
        mShadowView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ColorUtils.hideKeyboard(mCommentEt);
            }
        });

        mCommentBtn = getElementView(R.id.comment_btn_layout);
        mSendBtn=getElementView(R.id.btn_send);
        mCommentLayout=getElementView(R.id.comment_layout);
        mLikeView=getElementView(R.id.like);
        mNumView=getElementView(R.id.num_tv);
        mNumBg=getElementView(R.id.num_bg);

        mCommentEt = getElementView(R.id.comment_edit);
        mCommentEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Only changes the send button's color: grey for empty text, dark otherwise.
                // performSend checks for empty text separately.
                if (TextUtils.isEmpty(s.toString()))
                {
                    mSendBtn.setTextColor(0xffdbdbdb);
                }else{
                    mSendBtn.setTextColor(0xff2c2c2c);

                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // 发表
        mSendBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                performSend();
            }
        });
        // Registers this activity as the keyboard listener, so hasShow runs on every layout pass
        // of the root view.
        monitorSoftKeyboard(getRootView(),this);
    }

    private boolean performSend()
    {
        String content = mCommentEt.getText().toString();
        // Empty text sends nothing. Otherwise the text and the current mReplyId, which is null for
        // a top-level comment, go into a CommentRequest posted with the info type, author id and
        // web view.
        if (!TextUtils.isEmpty(content))
        {
            CommentRequest request = new CommentRequest(mReplyId, content);
            CommentEvent commentEvent = new CommentEvent(request,mInfoType,mAuthorId,getCordovaWebView());
            EventBus.getInstance().post(commentEvent);
            return true;
        }
        return false;
    }

    public void hideCommentBar(){
        mCommentLayout.setVisibility(View.GONE);
    }
    public void showCommentBar(JsonObject show)
    {
        mCommentLayout.setVisibility(View.VISIBLE);
        // The input is reset before the payload is read, so a post-level payload always leaves
        // mReplyId null.
        clearComment();
        // A payload without name is the post level, where isLiked and id set the like icon and
        // author id. A payload with name is treated as a reply through showReply.
        mFirstPage=!show.has("name");
        if (mFirstPage)
        {
            changeLikeStatus(show.get("isLiked").getAsBoolean());
            mAuthorId=show.get("id").getAsString();
        }else
        {
            showReply(show);
        }
        if (show.has("count")){
            String num= show.get("count").getAsString();
            // A count of "" or "0" hides the badge; "3" shows it with 3.
            if (TextUtils.isEmpty(num)|| num.equals("0"))
            {
                mNumBg.setVisibility(View.GONE);
            }else {
                mNumView.setText(num);
                mNumBg.setVisibility(View.VISIBLE);
            }

        }
        if (show.has("hasBtn"))
        {
            mHasBtn = show.get("hasBtn").getAsBoolean();
        }
        // Unlike the other keys, type is read without a has check.
        mInfoType = show.get("type").getAsString();
    }

    /**
     * Points the next comment at the given id and shows "@" + name plus a tab as the hint; the
     * text is emptied so the hint stays visible.
     */
    public void showReply(JsonObject show)
    {
        mReplyId = show.get("id").getAsString();
        String name=  show.get("name").getAsString();
        mCommentEt.setText("");
        mCommentEt.setHint("@" + name + "\t");
        ColorUtils.showKeyboard(mCommentEt);
    }

    /**
     * Opens the keyboard, then resets to a top-level comment and drops any reply target.
     */
    public void showKeyboard(){
        ColorUtils.showKeyboard(mCommentEt);
        clearComment();
    }

    public void commentSuccess(JsonObjectWrapper param)
    {
        // Passes param's string form to the page's CommentCallback function.
        getCordovaWebView().loadUrl("javascript:CommentCallback(" + param + ")");
        ColorUtils.hideKeyboard(mCommentEt);
        // At the post level the bar resets fully. In reply mode only the text is cleared, so the
        // @name hint and mReplyId remain for another reply.
        if (mFirstPage)
        {
            clearComment();
        }else
        {
            mCommentEt.setText("");
        }
    }

    /**
     * Returns the bar to top-level commenting with the default hint, empty text and no reply id.
     */
    private void clearComment()
    {
        mCommentEt.setHint("我也来说一句！");
        mCommentEt.setText("");
        mReplyId = null;
    }

    /**
     * Swaps both the icon glyph text and its color between the liked and not-liked states.
     */
    public void changeLikeStatus(boolean isLiked)
    {
        if (isLiked)
        {
            mLikeView.setText("\ue907");
            mLikeView.setTextColor(ColorUtils.getColor(R.color.color_FF4F4F));
        }
        else
        {
            mLikeView.setText("\ue905");
            mLikeView.setTextColor(ColorUtils.getColor(R.color.color_828282));
        }
    }

    public void showMoreOperate(final boolean canDelete, final String postId, final String postType)
    {
            // Each call builds a new options dialog. Entry 0 with canDelete stores a PostEvent for
            // postId and postType, then opens the confirm dialog; without canDelete it only shows
            // the str_have_report toast.
            mOptionDialog = new OptionDialog(mContext, new OralDialog.OnOptionClickListener()
            {
                @Override
                public void onOptionClick(int index)
                {
                    if (index == 0)
                    {
                        if (canDelete)
                        {
                            mPostEvent = new PostEvent(2, postId, postType, getCordovaWebView());
                            mDelConfirmDialog.showDialog();
                            mDelConfirmDialog.invalidate(new String[]{"确认删除"});
                        }
                        else
                        {
                            ToastUtil.getInstance().show(R.string.str_have_report);
                        }
                    }
                    else if (index == 2)
                    {
                        mOptionDialog.dismissDialog();
                    }
                }
            });
        mOptionDialog.showDialog();
        // The single label is delete when canDelete and report otherwise; it is set after
        // showDialog, the same order used for the confirm dialog.
        if (canDelete)
        {
            mOptionDialog.invalidate(new String[]{"删除"});
        }
        else
        {
            mOptionDialog.invalidate(new String[]{"举报"});
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            // Both buttons only call page JavaScript, so scrolling and liking are handled by the
            // page.
            case R.id.comment_btn:
                getCordovaWebView().loadUrl("javascript:ScrollToAnchor()");
                break;
            case R.id.like:
                getCordovaWebView().loadUrl("javascript:LikeHandle()");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            // For request 10010 the page reloads with the current member id appended to the
            // original extra; for example, an extra ending in "id=" with member id 42 loads a URL
            // ending in "id=42".
            if (requestCode == 10010)
            {
                launchUrl=getIntent().getStringExtra("intent_url")+ ComponentProvider.getInstance().getUserSession().getMemberId();
                loadUrl(launchUrl);
            }
        }
    }

    @Override
    protected void launchBack() {
        // Web history is consumed first, so the activity itself closes only from the first page.
        if (getCordovaWebView().canGoBack())
        {
            getCordovaWebView().backHistory();
        }else
        {
            super.launchBack();
        }
    }

    //软键盘事件监听
    @Override
    public void hasShow(boolean isShow)
    {
        // While the keyboard is up, like and comment give way to the send button and the shadow.
        if (isShow)
        {
            mLikeView.setVisibility(View.GONE);
            mCommentBtn.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
            mShadowView.setVisibility(View.VISIBLE);
        }else
        {
            // When the keyboard hides, the like and comment buttons return only if the last
            // payload set hasBtn to true.
            if (mHasBtn)
            {
                mLikeView.setVisibility(View.VISIBLE);
                mCommentBtn.setVisibility(View.VISIBLE);
            }else{
                mLikeView.setVisibility(View.GONE);
                mCommentBtn.setVisibility(View.GONE);
            }

            mSendBtn.setVisibility(View.GONE);
            mShadowView.setVisibility(View.GONE);
        }
    }

    public ViewTreeObserver.OnGlobalLayoutListener monitorSoftKeyboard(final View view, final KeyboardWatcher.OnHasShowListener listener)
    {
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // 可见区域被遮挡超过根视图高度的 1/3 时视为软键盘已弹出
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int root = view.getRootView().getHeight();
                // root / 3 uses integer division. With a root height of 1920, a visible bottom of
                // 1000 leaves 920 hidden pixels, which is above 640, so the keyboard counts as
                // shown; a bottom of 1800 leaves 120 and counts as hidden.
                boolean isShow = (root - rect.bottom) > root / 3;
                if (listener != null)
                {
                    listener.hasShow(isShow);
                }
            }
        };
        // Fires on every global layout, so hasShow may be called repeatedly with the same value.
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        return onGlobalLayoutListener;
    }
}
