/*
 * Stores server-provided ads for each page type in the user database and shows the first stored ad
 * of a type in a full-screen dialog once its interval has passed. checkAndShowAd starts
 * showAdIfDue, which either shows the ad and stamps last_show_time through markShown, or records
 * the time in AdShowRecord and calls loadAd. The loadAd callback replaces the stored ads of that
 * type, or deletes them when the server returns none, records the time and re-enters showAdIfDue
 * with pLoadAd true. last_show_time is kept in whole seconds, and -100123 is the value saveAds
 * writes to mark an ad it found to be new.
 */
package com.pelbelor.xxxx.aphone.dao;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.fresco.utils.FrescoImageUtil;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.util.AdShowRecord;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import de.greenrobot.event.EventBus;
import event.ShowAdEvent;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.utils.AppLog;
import zhl.common.utils.JsonHp;

public class CourseAdDao extends UserDatabaseDao<CourseAdEntity>
{
	private static CourseAdDao instance = null;

	private CourseAdDao()
	{
		super(CourseAdEntity.class);
	}

	@Override
	public void deleteAll()
	{
		try
		{
			super.deleteAll();
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	public void deleteAllAds(List<CourseAdEntity> entities)
	{
		try
		{
			super.deleteAll(entities);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes every stored ad of one type; loadAd calls this when the server returns no ads, so an
	 * old ad of that type is no longer found for display.
	 */
	public void deleteByType(Object value)
	{
		try
		{
			super.delete(WhereBuilder.b("type", "=", value));
			Log.e("deleteByType", "success");
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	public List<CourseAdEntity> findAllByType(int type)
	{
		try
		{
			return super.findAll(Selector.from(classT).where("type", "=", type));
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The display path reads only this first row of a type.
	 */
	public CourseAdEntity findFirstByType(int type)
	{
		try
		{
			return super.findFirst(Selector.from(classT).where("type", "=", type));
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static CourseAdDao getInstance()
	{
		if (instance == null)
		{
			instance = new CourseAdDao();
		}

		return instance;
	}

	public void saveAds(List<CourseAdEntity> entities)
	{
		try
		{
			if (entities != null && entities.size() > 0)
			{
				// The whole list is treated as one type, taken from its first entry.
				int type = entities.get(0).type;
				// type 79 keeps only the first ad
				if (type == 79)
				{
					entities = entities.subList(0, 1);
				}
				// Only the first old row is compared. A new entity with that row's id keeps its
				// last_show_time, and every other entity gets the marker. Example: old id 5 shown
				// at time T, new ids [5, 7] give 5 the time T and give 7 the marker, so 7 is due
				// at once.
				List<CourseAdEntity> old_entities = findAllByType(type);
				if (old_entities != null && old_entities.size() > 0)
				{
					CourseAdEntity old = old_entities.get(0);
					for (CourseAdEntity courseAdEntity : entities)
					{
						if (courseAdEntity.id == old.id)
						{
							courseAdEntity.last_show_time = old.last_show_time;
						}
						else
						{
							// marks a new ad that should be shown right away
							courseAdEntity.last_show_time = -100123;
						}
					}
					// The old rows are deleted before the new list is written, so ads the server
					// no longer sends do not stay in the table.
					deleteAllAds(old_entities);
				}
				// If no rows were stored, the entities are saved with the last_show_time they
				// arrived with.
				super.saveOrUpdateAll(entities);
			}
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}

	private void showAd(final BaseActivity pActivity, final CourseAdEntity entity)
	{

		if (entity == null || TextUtils.isEmpty(entity.image_url))
		{
			return;
		}
		// The dialog covers the full screen and cannot be dismissed by touching outside it or by
		// pressing back.
		final Dialog dialog = new Dialog(pActivity, R.style.TalkPauseDialog);

		dialog.getWindow().getAttributes().width = DensityUtil2.getScreenWidth(pActivity);
		dialog.getWindow().getAttributes().height = DensityUtil2.getScreenHeight(pActivity);
		dialog.setContentView(R.layout.dialog_main_promotion);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		ImageView tv_close = (ImageView) dialog.findViewById(R.id.iv_close);
		SimpleDraweeView iv_img = (SimpleDraweeView) dialog.findViewById(R.id.iv_img);

		String image_url = entity.image_url;
		FrescoImageUtil.displayImage(iv_img, FrescoImageUtil.parseUri(image_url));

		tv_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog != null && dialog.isShowing())
				{
					// The event is posted only while the dialog is still showing, so repeated taps
					// post it once.
					EventBus.getDefault().post(new ShowAdEvent(2));
					dialog.dismiss();
				}
			}
		});

		iv_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An image tap posts ShowAdEvent(2, true) before the jump is attempted.
				EventBus.getDefault().post(new ShowAdEvent(2, true));
				handleAdClick(pActivity, dialog, entity, 0);
			}
		});

		// The activity is cast to FrameHomeActivity before show(); if the cast or show() fails,
		// the exception is swallowed and the dialog is not shown.
		try
		{
			((FrameHomeActivity) pActivity).isADShow = true;
			dialog.show();
		}
		catch (Exception e)
		{

		}
	}

	private void handleAdClick(final BaseActivity pActivity, final Dialog dialog, CourseAdEntity courseAdEntity, int pOperation)
	{
		if (courseAdEntity == null || dialog == null)
		{
			return;
		}

		// The dialog closes only after jump_op parses; an empty jump_op or a parse error leaves it
		// open, and op_type -1 closes it without a jump.
		if (!TextUtils.isEmpty(courseAdEntity.jump_op))
		{
			try
			{
				JumpOpEntity opEntity = JsonHp.getGson().fromJson(courseAdEntity.jump_op, JumpOpEntity.class);
				if (opEntity != null && opEntity.op_type != -1)
				{
					JumpOpHelper.jump(pActivity, opEntity, false);
				}
				dialog.dismiss();
			}
			catch (Exception e)
			{

			}
		}

		// The click is reported whether or not a jump happened.
		StatisticsUtil.reportAdClick(String.valueOf(courseAdEntity.id), courseAdEntity.title, "首页");

	}

	private void showAdIfDue(final BaseActivity pActivity, final int pPageType, boolean pLoadAd)
	{

		CourseAdEntity courseAdEntity = getDisplayableAd(pPageType);
		if (courseAdEntity != null)
		{
			// The new-ad marker shows the ad on the first pass as well. Otherwise the first pass
			// records the time and fetches fresh ads, and the callback's second pass, with pLoadAd
			// true, shows whatever is due at that point.
			if (pLoadAd || courseAdEntity.last_show_time == -100123)
			{
				showAd(pActivity, courseAdEntity);
				markShown(courseAdEntity);
			}
			else
			{
				AdShowRecord.record(200, pPageType);
				loadAd(pActivity, pPageType);
			}
		}

		// This check runs even after an ad was shown or loaded above, so whether another request
		// starts depends only on AdShowRecord.
		if (AdShowRecord.isRequestDue(200, pPageType))
		{
			loadAd(pActivity, pPageType);
		}
	}

	private void loadAd(final BaseActivity activity, final int type)
	{
		Request2 request = RequestFactory.create(200, type);
		RequestSender.send(request, new RequestCallback()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Request2 request, AbsResult result)
			{
				// Only a successful result changes the table; an empty list deletes the stored ads
				// of that type, so none of them stays displayable.
				if (result.getR())
				{
					List<CourseAdEntity> entities = (List<CourseAdEntity>) result.getT();

					if (entities != null && !entities.isEmpty())
					{
						CourseAdDao.getInstance().saveAds(entities);
					}
					else
					{
						CourseAdDao.this.deleteByType(type);
						AppLog.print("暂无广告");
					}
				}
				// The request time is recorded whatever the server reports. Before calling back
				// into showAdIfDue, the callback writes the time so the isRequestDue check there
				// sees it.
				AdShowRecord.record(200, type);
				if (activity != null)
				{
					showAdIfDue(activity, type, true);
				}
			}

			@Override
			public void onFailure(Request2 request, String reason)
			{
				// On failure the re-check runs only when there is an activity, and it shows the
				// stored ad if that ad is due.
				if (activity != null)
				{
					AdShowRecord.record(200, type);
					showAdIfDue(activity, type, true);
				}
			}
		});
	}

	public void checkAndShowAd(final BaseActivity pActivity, final int pPageType)
	{
		showAdIfDue(pActivity, pPageType, false);
	}

	/**
	 * Returns null for a missing ad, an empty image_url, a non-positive interval_time, or an ad
	 * shown less than interval_time seconds ago. Example: interval_time 3600 and last shown 1000 s
	 * ago gives 1000 < 3600, so null. The marker -100123 makes the gap larger than the current
	 * time in seconds, so any ordinary interval passes.
	 */
	public CourseAdEntity getDisplayableAd(int pPageType)
	{
		CourseAdEntity courseAdEntity = findFirstByType(pPageType);
		if (courseAdEntity == null || TextUtils.isEmpty(courseAdEntity.image_url))
		{
			return null;
		}
		int show_interval = courseAdEntity.interval_time;
		if (show_interval <= 0)
		{
			return null;
		}
		if (Math.abs(currentTimeSeconds() - courseAdEntity.last_show_time) < courseAdEntity.interval_time)
		{
			return null;
		}
		return courseAdEntity;
	}

	private int currentTimeSeconds()
	{
		// Whole seconds, the unit compared with last_show_time and interval_time.
		return (int) (System.currentTimeMillis() / 1000);
	}

	public void markShown(final CourseAdEntity entity)
	{
		if (entity == null)
		{
			return;
		}
		// Stamping the current time restarts the interval, so getDisplayableAd returns null until
		// interval_time seconds have passed.
		entity.last_show_time = currentTimeSeconds();
		try
		{
			super.saveOrUpdate(entity);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}
}
