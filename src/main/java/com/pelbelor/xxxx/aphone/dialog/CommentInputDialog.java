/*
 * Shows a bottom-anchored comment input dialog where the user types text or inserts emoticons,
 * then publishes the text through EventBus. The arguments supply a CommentTem (hint, length limit,
 * reply target, type) and a starting panel mode. onActivityCreated reads them after onCreateView
 * has bound the views and attached the text watcher. The two toggle buttons swap the emotion panel
 * and the soft keyboard, and a Handler delays the first keyboard display by 200 ms. Emotion picks
 * from EmotionView come back through onEmotionSelected, which either deletes a character or
 * inserts an image span.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.CommentTem;
import com.pelbelor.xxxx.aphone.entity.EmotionEntity;
import com.pelbelor.xxxx.aphone.ui.EmotionSelectListener;
import com.pelbelor.xxxx.aphone.ui.EmotionView;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.EmotionRepository;
import com.pelbelor.xxxx.aphone.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import event.CommentEvent;

import zhl.common.oauth.OauthApplicationLike;

public class CommentInputDialog extends DialogFragment implements EmotionSelectListener
{
    /**
     * Message codes for the handler. The switch below matches the literal values 1 and 2, so
     * changing a constant here does not change the dispatch.
     */
    public static final int MSG_SHOW_KEYBOARD = 1;
    public static final int MSG_HIDE_KEYBOARD = 2;

    /**
     * Pending messages are cleared in onDestroyView, so a delayed keyboard show does not run after
     * the views are unbound.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    showKeyboard();
                    break;
                case 2:
                    // Uses the host activity's window token, so getActivity() must be non-null
                    // when this message arrives.
                    hideKeyboardForActivity(getActivity());
                    break;
            }
        }
    };

    @BindView(R.id.emotionView)
    EmotionView emotionView;

    @BindView(R.id.comment_et_content)
    EditText commentEtContent;

    @BindView(R.id.comment_img_submit)
    Button commentImgSubmit;

    @BindView(R.id.comment_btn_soft)
    ImageView commentBtnSoft;

    @BindView(R.id.comment_btn_emotion)
    ImageView commentBtnEmotion;


    Unbinder unbinder;


    private CommentTem commentTem;


    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(Context context){
        // Width in pixels, used by onStart to stretch the dialog across the screen.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 删除键的事件分发
     */
    private void deleteLastCharacter(){
        // Builds a key-down (action 0) DEL event and dispatches it to the EditText, which handles
        // it like a keyboard backspace on the text before the cursor.
        KeyEvent event = new KeyEvent(0,0,0, KeyEvent.KEYCODE_DEL,0,0,0,0,6);
        commentEtContent.dispatchKeyEvent(event);
    }

    /**
     * 获取图片资源id
     */
    private int getDrawableId(String drawableName){
        // Looks the drawable up by name in the application's package at run time; getIdentifier
        // returns 0 when no drawable has that name.
        String packageName = OauthApplicationLike.getInstance().getPackageName();
        Resources resources = OauthApplicationLike.getInstance().getResources();
        return resources.getIdentifier(drawableName,"drawable",packageName);
    }

    /**
     * 发表评论
     */
    private void submitComment(){
        String content = commentEtContent.getText().toString();
        // Empty text is ignored; the text watcher also keeps the submit button disabled in that
        // case.
        if(TextUtils.isEmpty(content)){
            return;
        }
        // Only TYPE_LIVE comments are sent: the text goes to subscribers of the default EventBus
        // as a CommentEvent and the dialog closes. For any other type the click does nothing.
        if(commentTem.type == CommentTem.TYPE_LIVE){
            EventBus.getDefault().post(new CommentEvent(content));
            dismiss();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboardForActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the token of whichever dialog view currently has focus, normally the EditText.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 添加输入监听
     */
    private void addTextWatcher(){
        commentEtContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this single edit, not the total
                // length. With no positive maxTextLength the threshold is 99, so pasting 120
                // characters at once shows the toast (120 >= 99) while typing them one by one does
                // not.
                if(commentTem.maxTextLength <= 0){
                    if(count >= 99){
                        Toast.makeText(OauthApplicationLike.getInstance(),"超过输入字符长度限制",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if(count >= commentTem.maxTextLength){
                        Toast.makeText(OauthApplicationLike.getInstance(),"超过输入字符长度限制",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the submit button enabled only while the field holds at least one
                // character, including emotion placeholder text.
                if(s.length() == 0){
                    if(commentImgSubmit.isEnabled()){
                        commentImgSubmit.setEnabled(false);
                    }
                }else{
                    if(!commentImgSubmit.isEnabled()){
                        commentImgSubmit.setEnabled(true);
                    }
                }
            }
        });

    }

    /**
     * 插入表情
     */
    private void insertEmotion(EmotionEntity entity){
        try
        {
            // Only for version code 5081, the emotion's text is appended to a list stored under
            // the txq_comment_emotion preference. Any failure reading or writing that list is
            // printed and ignored, so the insertion below still happens.
            if(AppVersionUtils.getVersionCode() == 5081){
                List<String> emotion = (List<String>)PreferenceUtil.get("txq_comment_emotion",null);
                if(emotion == null){
                    emotion = new ArrayList<>();
                }
                emotion.add(entity.text);
                PreferenceUtil.put("txq_comment_emotion",emotion);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int drawableId = getDrawableId(entity.name);
        Drawable drawable = getResources().getDrawable(drawableId);
        // The drawable is scaled to a square of the current text size in pixels, for example 42 px
        // text gives 42x42 bounds, so it sits in line with the surrounding characters.
        int textSize = (int) commentEtContent.getTextSize();
        drawable.setBounds(0, 0, textSize, textSize);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

        // The span covers the emotion's placeholder text from EmotionRepository, so the Editable
        // and the submitted string carry that text while the screen shows the image. If the map
        // has no entry for entity.name, nothing is inserted.
        String emotionText = (String) EmotionRepository.getInstance().getEmotionMap().get(entity.name);
        if(!TextUtils.isEmpty(emotionText)){
            SpannableString spannableString = new SpannableString(emotionText);
            spannableString.setSpan(imageSpan, 0, emotionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserted at the selection start; a selection is kept, and the emotion goes before
            // it.
            int selectionStart = commentEtContent.getSelectionStart();
            commentEtContent.getText().insert(selectionStart,spannableString);
        }


    }

    /**
     * 显示表情页面
     */
    private void showEmotionPanel(){
        // Shows the keyboard button and hides the emotion button, so the visible toggle always
        // switches to the other mode.
        commentBtnSoft.setVisibility(View.VISIBLE);
        commentBtnEmotion.setVisibility(View.GONE);
        emotionView.setVisibility(View.VISIBLE);
    }

    private void showKeyboard(){

        // The field is made focusable and focused first, so the keyboard attaches to it.
        if(commentEtContent != null){
            commentEtContent.setFocusable(true);
            commentEtContent.setFocusableInTouchMode(true);
            commentEtContent.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so this
        // expects the keyboard to be hidden when called.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏表情页面
     */
    private void hideEmotionPanel(){
        commentBtnSoft.setVisibility(View.GONE);
        commentBtnEmotion.setVisibility(View.VISIBLE);
        emotionView.setVisibility(View.GONE);
    }
    @Override
    public void dismiss() {
        // Hides the keyboard with the EditText's window token before the dialog goes away, so it
        // does not stay open over the host screen.
        IBinder iBinder = commentEtContent.getWindowToken();
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iBinder,0);
        super.dismiss();
    }

    @Override
    public void onEmotionSelected(EmotionEntity entity)
    {
        // The delete cell of the emotion grid acts as backspace; every other cell inserts an
        // image.
        if(entity.deleteImage){
            deleteLastCharacter();
        }else{
            insertEmotion(entity);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // CommentTem arrives under KEY_FIRST. The views are already bound here because
        // onCreateView runs first.
        commentTem = getArguments().getParcelable("KEY_FIRST");
        emotionView.init(getChildFragmentManager(),this);
        if(commentTem != null){
            if(!TextUtils.isEmpty(commentTem.hint)){
                commentEtContent.setHint(commentTem.hint);
            }
            // A positive maxTextLength also installs a LengthFilter, which cuts input to that many
            // characters. Zero or negative leaves length unlimited apart from the watcher's toast.
            if(commentTem.maxTextLength > 0){
                commentEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(commentTem.maxTextLength){

                }});
            }
        }
        // A reply target overrides any hint set above, for example to_user_name "abc" gives the
        // hint "回复 @abc".
        if(!TextUtils.isEmpty(commentTem.to_user_name)){
            commentEtContent.setHint("回复 @"+commentTem.to_user_name);
        }
        // KEY_SECOND picks the opening mode: 2 opens the emotion panel, and 1 hides it and shows
        // the keyboard after 200 ms. Any other value leaves the layout as inflated.
        int panel = getArguments().getInt("KEY_SECOND");
        if(panel == 2){
            showEmotionPanel();
        }else if(panel == 1){
            hideEmotionPanel();
            handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD,200);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No title bar and the CommentInputDialog theme; setStyle has to run here, before the
        // dialog is created.
        setStyle(STYLE_NO_TITLE,R.style.CommentInputDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.assistant_exam_video_play_comment_input,container,false);
        // Binding has to come before addTextWatcher, which uses the bound EditText and submit
        // button. The unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this,view);
        addTextWatcher();
        return view;
    }

    @Override
    public void onDestroy()
    {
        Log.d("comment_input","onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if(handler != null){
            // Drops any pending keyboard message so it cannot run after the views are unbound
            // below.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        //设置显示在底部
        Window window = getDialog().getWindow();
        // Stretches the window to the full screen width in pixels and pins it to the bottom edge,
        // each time the dialog starts.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getScreenWidth(getContext());
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        super.onStart();
    }

    @OnClick({R.id.comment_btn_emotion, R.id.comment_btn_soft,R.id.comment_img_submit})
    public void onViewClicked(View view)
    {
        switch (view.getId()){
            case R.id.comment_btn_emotion:
                // Each branch hides one input before showing the other (keyboard before panel
                // here, panel before keyboard below), so only one of them takes the bottom area.
                hideKeyboard();
                showEmotionPanel();
                break;
            case R.id.comment_btn_soft:
                hideEmotionPanel();
                showKeyboard();
                break;
            case R.id.comment_img_submit:
                submitComment();
                break;
        }
    }
}
