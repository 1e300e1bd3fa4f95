/*
 * Drives one lesson period through its groups as a shared singleton and then submits the period's
 * answers. setup loads the period and its groups and must run before startGroup or resumeLesson.
 * Each group is worked in up to three steps: words, then a knowledge tip, then questions. stepType
 * records the last step started so resumeLesson can pick the next one, and an empty or finished
 * group moves on to the next group. After the last group, submitPeriodResult scores the collected
 * questions and sends request 164 with this object as the callback. onSuccess then posts star
 * events and opens the score screen.
 */
package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;

import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardLessonActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardScoreActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardWordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.outward.WordTipActivity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodEntity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodGroupEntity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardQSubmitEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import de.greenrobot.event.EventBus;

import t3.PeriodStarEvent;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppLog;
import zhl.common.utils.JsonHp;

public class OutwardLessonController implements RequestCallback {
	private static OutwardLessonController instance;
	/**
	 * Groups of the current period; null until setup and after clearInstance.
	 */
	private List<OutwardPeriodGroupEntity>periodGroups;
	private OutwardPeriodEntity period;
	/**
	 * Questions answered so far in the period, accumulated across groups by addQuestions and
	 * emptied by setup and restart.
	 */
	private List<QInfoEntity>questions = new ArrayList<QInfoEntity>();
	/**
	 * Only set while a submission is in flight, so the callbacks can reach the screen; cleared
	 * after a successful 164 response.
	 */
	private BaseActivity activity;
	private OutwardQSubmitEntity submitEntity;
	/**
	 * Plain counts of right and scored questions from the last submission, passed to the score
	 * screen; these are unweighted, unlike the local score sum in submitPeriodResult.
	 */
	private int rightCount;
	private int questionCount;

	private int groupIndex;
	/**
	 * Position of this period in the caller's list, echoed back in every PeriodStarEvent.
	 */
	private int periodIndex;
	/**
	 * Last step started in the current group; resumeLesson compares its ordinal, so the order of
	 * Type's constants matters.
	 */
	private Type stepType = Type.PEROFRE;
	private OutwardLessonController(){

	}
/**
 * Collects every non-empty knowledge string across all groups, in group order.
 */
private String[] getKnowledges(){
	List<String>knowledges = new ArrayList<String>();
	for(int i = 0;i<periodGroups.size();i++){
		OutwardPeriodGroupEntity group = periodGroups.get(i);
		if(!DensityUtil2.isEmpty(group.knowledge)){
			knowledges.add(group.knowledge);
		}
	}
	return knowledges.toArray(new String[0]);
}

	/**
	 *get total word count and base count of the given group
	 * @param entity
	 * @return
	 */
private int[]  getWordCounts(OutwardPeriodGroupEntity entity){
	// counts[0] is the word total over all groups; counts[1] is the number of words in groups
	// before the given one. With groups of 3, 5 and 2 words and entity the second, the result is
	// {10, 3}. If no group equals entity, the base stays 0.
	int[] counts = new int[2];
	int total = 0;
	for(int i = 0;i<periodGroups.size();i++){
		OutwardPeriodGroupEntity group = periodGroups.get(i);
		if(group.equals(entity)){
			counts[1]=total;
		}
		if(group.word_id != null && group.word_id.length > 0){
			total+=group.word_id.length;
		}
	}
	counts[0] = total;
	return counts;
}
	/**
	 * Created lazily and shared until clearInstance drops it.
	 */
	public static OutwardLessonController getInstance(){
		if(instance == null){
			instance = new OutwardLessonController();
		}
		return instance;
	}

	/**
	 * Logs each question guid, then appends the whole list.
	 */
	public void addQuestions(List<QInfoEntity>questions){
		for(int i  = 0;i<questions.size();i++){
			QInfoEntity questionInfoEntity = questions.get(i);
			AppLog.d("questionGuid",questionInfoEntity.question_guid);
		}
		this.questions.addAll(questions);
	}
	public int getGroupId(){
		if(periodGroups != null){
			// Returns 0 when setup has not been called.
			return periodGroups.get(groupIndex).group_id;
		}
		return 0;
	}
	private void startQuestion(Activity activity,OutwardPeriodGroupEntity group){
		// Only records the QUESTION step, which lets a later resumeLesson move past this group's
		// questions.
		stepType = Type.QUESTION;

	}
	public void showTips(Activity context){
		String[]knowledgess = getKnowledges();
		// Shows every knowledge string at once with the flag true; startTip passes a single string
		// with false.
		WordTipActivity.start(context,knowledgess,true);
	}
	private void startWords(Activity context, OutwardPeriodGroupEntity group){
		stepType = Type.WORD;
		int counts[]= getWordCounts(group);
		AppLog.d("getCount","total"+counts[0]+"base"+counts[1]);
		String[]knowledges = getKnowledges();
		// Passes the group's word ids with the period total and this group's base offset, plus
		// whether any knowledge tips exist in the period.
		OutwardWordsActivity.start(context,group.word_id,counts[0],counts[1],knowledges.length > 0);
		// The calling screen is closed unless it is the lesson or home activity, so step screens
		// do not pile up on the back stack.
		if(!(context instanceof OutwardLessonActivity)&&!(context instanceof FrameHomeActivity)){
			context.finish();
		}

	}
	private void startTip(Activity context, String knowledge){
		stepType = Type.TIP;
		WordTipActivity.start(context,new String[]{knowledge},false);
		if(!(context instanceof OutwardLessonActivity)&&!(context instanceof FrameHomeActivity)){
			context.finish();
		}
	}
	/**
	 * Drops the singleton and its references; the next getInstance returns a fresh controller that
	 * needs setup again.
	 */
	public static void clearInstance(){
		if(instance!=null){
			instance.periodGroups = null;
			instance.period = null;
			instance.questions = null;
			instance.activity =null;
			instance.submitEntity = null;
			instance = null;
		}

	}
	public void resumeLesson(BaseActivity context){
		// Resumes the group at groupIndex from the step after stepType. For example, a group with
		// words and a tip and stepType WORD opens the tip. A group with only questions and
		// stepType QUESTION moves on to the next group.
		OutwardPeriodGroupEntity group = periodGroups.get(groupIndex);

		// Words are shown only if no step of this group has started yet.
		if(group.word_id!= null && group.word_id.length > 0&& stepType == Type.PEROFRE){
			startWords(context,group);
		}else if(!DensityUtil2.isEmpty(group.knowledge)&&stepType.ordinal() < Type.TIP.ordinal()){
			startTip(context,group.knowledge);
		}else if(group.guid_list != null && group.guid_list.size()>0&&stepType.ordinal()<Type.QUESTION.ordinal()){
           startQuestion(context,group);

		}else{
			// indexOf uses equals, so it finds the first group equal to this one.
			int index = periodGroups.indexOf(group);
			if(index!=-1 && index < periodGroups.size()-1){
				index++;
				startGroup(context,index);
			}else{
				// Reached after the last group, which ends the period.
				submitPeriodResult(context);
			}
		}
	}
	/**
	 * Starts the first non-empty part of the group, whatever stepType says. A group with no words,
	 * tip or questions is skipped straight to the next group, or to submission if it is the last.
	 */
	private void dispatchGroup(BaseActivity context,OutwardPeriodGroupEntity group){
		if(group.word_id!= null && group.word_id.length > 0){
			startWords(context,group);
		}else if(!DensityUtil2.isEmpty(group.knowledge)){
			startTip(context,group.knowledge);
		}else if(group.guid_list != null && group.guid_list.size()>0){
           startQuestion(context,group);

		}else{
			int index = periodGroups.indexOf(group);
			if(index!=-1 && index < periodGroups.size()-1){
				index++;
				startGroup(context,index);
			}else{
				submitPeriodResult(context);
			}
		}

	}
	/**
	 * Resets all per-period state so the controller can be reused for another period.
	 */
	public void setup(OutwardPeriodEntity period,List<OutwardPeriodGroupEntity> periodGroups,int periodIndex){
		this.period = period;
		this.periodIndex = periodIndex;
		questions.clear();
		submitEntity = null;
		this.periodGroups = periodGroups;
		groupIndex = 0;
		stepType = Type.PEROFRE;
	}
	/**
	 * Goes back to the first group of the current period, keeping the period and its groups.
	 */
	public void restart(BaseActivity context){

		 groupIndex = 0;
		stepType = Type.PEROFRE;
		questions.clear();
		startGroup(context,groupIndex);
		submitEntity = null;

	}

	public void startGroup(BaseActivity context,int index){
		// Stored so resumeLesson and getGroupId refer to this group.
		groupIndex = index;
		AppLog.d("startGroup","startGroup"+index);
		OutwardPeriodGroupEntity group = periodGroups.get(groupIndex);
		if(group != null){
			dispatchGroup(context,group);
		}
	}
	private void submitPeriodResult(BaseActivity activity){
		AppLog.d("submitPeriodResult","submitPeriodResult");
	// These fields hold plain counts, while the local rightCount declared below shadows the field
	// and holds the weighted sum used for the score.
	questionCount= 0;
	rightCount =  0;
		List<String> question_guids = new ArrayList<String>();
		List<Integer> if_rights = new ArrayList<Integer>();
		List<String> remarks = new ArrayList<String>();
		int total = 0;
		int rightCount  = 0;
		for(int i = 0;i<questions.size();i++){
			QInfoEntity qInfoEntity = questions.get(i);
			qInfoEntity.getUserAnswer().can_submit = true;
			// classify 2: parent question whose answers live in its sub questions
			if(qInfoEntity.classify == 2){
				List<QInfoEntity> children = qInfoEntity.subQuestionList;
				if(children != null){
					for(int j = 0;j<children.size();j++){
						QInfoEntity child = children.get(j);

							// Each answer weighs degree + 1, so a degree-2 question counts three
							// times as much as a degree-0 one.
							total += (child.getUserAnswer().degree + 1);
							questionCount++;
						if(child.getUserAnswer().if_right == 1){
							rightCount += (child.getUserAnswer().degree + 1);
							this.rightCount++;
						}
						question_guids.add(child.getUserAnswer().question_guid);
						if_rights.add(child.getUserAnswer().if_right);
						try {
							remarks.add(JsonHp.toJsonString(child.getUserAnswer()));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}else{
				total += (qInfoEntity.getUserAnswer().degree + 1);
				questionCount++;
				if(qInfoEntity.getUserAnswer().if_right == 1){
					rightCount += (qInfoEntity.getUserAnswer().degree + 1);
					this.rightCount++;
				}
				question_guids.add(qInfoEntity.getUserAnswer().question_guid);
				if_rights.add(qInfoEntity.getUserAnswer().if_right);
				try {
					remarks.add(JsonHp.toJsonString(qInfoEntity.getUserAnswer()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		int  score;
		if(total !=0){
			// Score is in hundredths of a percent. For weights 1, 2 and 3 with the first and third
			// right, 4 * 10000 / 6 gives 6666.
			score = (int)((float)rightCount*10000/total);
		}else{
			// With nothing to score the period counts as perfect.
			score = 10000;
		}
		submitEntity = new OutwardQSubmitEntity();
		submitEntity.if_right = if_rights;
		submitEntity.lesson_id = period.lesson_id;
		submitEntity.period_id = period.period_id;
		submitEntity.question_guids = question_guids;
		submitEntity.remark = remarks;
		AppLog.d("Score","Score"+score);
		// Below 8000 gives 0 stars, 8000 to 8999 gives 1, exactly 10000 gives 3 and anything else
		// gives 2; 6666 gives 0.
		submitEntity.star = score < 8000?0:(score < 9000?1:(score==10000?3:2));
		this.activity = activity;
		activity.showLoadingDialog();
		// Request code 164 is matched in onSuccess; this controller is the callback, which is why
		// activity is kept in a field.
		this.activity.execute(RequestFactory.create(164, submitEntity), this);
	}

	@Override
	public void onFailure(Request2 request, String msg) {
		activity.hideLoadingDialog();
		activity.toast(msg);
	}

	@Override
	public void onSuccess(Request2 request, AbsResult result) {
		if (result.getR()) {
			switch (request.getRequestCode()) {
			case 164:
			// The server's result id for this submission, passed to the score screen.
			int result_id = (int)result.getT();
			activity.hideLoadingDialog();

			// A star event is only posted when this attempt beats the period's stored star count.
			if(period.star < submitEntity.star){
				EventBus.getDefault().post(new PeriodStarEvent(period.period_id,submitEntity.star,periodIndex));
			}
			// If no questions were counted, the period is reported as 3 stars and a toast replaces
			// the score screen.
			if(questionCount != 0){
				OutwardScoreActivity.start(activity,submitEntity.star,rightCount,questionCount,result_id);
			}else{
				EventBus.getDefault().post(new PeriodStarEvent(period.period_id,3,periodIndex));
				activity.toast("恭喜您,本关已通过！");
			}
				if(!(activity instanceof OutwardLessonActivity)&&!(activity instanceof FrameHomeActivity)){
					activity.finish();
				}
			activity = null;

				break;
			}
		} else {
			activity.hideLoadingDialog();
			activity.toast(result.getMsg());
		}
	}
	enum Type{
		PEROFRE,WORD,TIP,QUESTION
	}
}
