/*
 * Keeps one download-state row per book in the user database and marks it as downloaded and
 * updated. When OwnApplicationLike.isHYW() is true, findDownloadInfo matches on grade, volume,
 * type, business and edition columns; otherwise it matches on book_id alone. saveDownloadInfo
 * reuses that lookup, so an existing row is updated in place instead of being added a second time.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.BookDownloadInfoEntity;

public class BookDownloadInfoDao extends UserDatabaseDao<BookDownloadInfoEntity>{
	private static BookDownloadInfoDao instance = null;
	private BookDownloadInfoDao() {
		super(BookDownloadInfoEntity.class);
	}
	
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static BookDownloadInfoDao getInstance() {
		if(instance == null) {
			instance = new BookDownloadInfoDao();
		}
		
		return instance;
	}
	
	/**
	 * Returns null both when no row matches and when the query throws, so a caller cannot tell
	 * these two cases apart.
	 */
	public BookDownloadInfoEntity findDownloadInfo(int grade_id,int volume,int book_type,int exercise_type,int stage_id,int book_id){
		try {
			if (OwnApplicationLike.isHYW()) {
				BookDownloadInfoEntity info = this.findFirst(Selector.from(classT).where("grade_id", "=", grade_id).and("volume", "=", volume)
		    			.and("book_type","=",book_type).and("exercise_type","=",exercise_type).and("business_id","=",stage_id)
		    			.and("edition_id","=",OwnApplicationLike.getEditionId()).and("book_id", "=", book_id));
		    	return info;
			} else {
				return this.findFirst(Selector.from(classT).where("book_id", "=", book_id));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A new row stores business_id as 30, and gets edition_id only when isHYW is true; new and
	 * existing rows alike get both flags set to 1 before the write.
	 */
	public void saveDownloadInfo(int grade_id,int volume,int book_type,int exercise_type,int stage_id,int book_id){
		BookDownloadInfoEntity info = getInstance().findDownloadInfo(grade_id, volume, book_type, exercise_type,stage_id,book_id);
		if (info == null) {
			info = new BookDownloadInfoEntity();
			info.grade_id = grade_id;
			info.volume = volume;
			info.book_type = book_type;
			info.exercise_type = exercise_type;
			info.business_id = 30;
			info.book_id = book_id;
			if (OwnApplicationLike.isHYW()) {
				info.edition_id = OwnApplicationLike.getEditionId();
			}
		}
		info.if_update = 1;
		info.if_download = 1;
		getInstance().saveOrUpdate(info);
	}
	
	
	@Override
	public void saveOrUpdate(Object entity) {
		try {
			super.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void deleteAll() {
		try {
			super.deleteAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
