/*
 * Per-entity data access built on the xUtils DbUtils DAO base, parameterised by the stored class
 * T. One constructor opens a shared app database and the other opens one database file per user
 * id. getVersion and onUpdate override base-class hooks: getVersion reports schema version 28, and
 * onUpdate brings an older schema forward by entering a fall-through switch at the old version
 * number and running every statement from there to the end. Most statements go through execSql,
 * which logs and swallows a DbException, so a missing table or an already-added column does not
 * stop the rest of the upgrade.
 */
package com.pelbelor.xxxx.aphone.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.DAOImpl;
import com.lidroid.xutils.exception.DbException;

import com.pelbelor.xxxx.aphone.data.AppConfig;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.CommonUtils;

/**
 * Adds no state of its own. Every database operation comes from DAOImpl; this class only fixes the
 * file location, the version and the upgrade steps.
 */
public class UserDatabaseDao<T> extends DAOImpl<T>{

    /**
     * Takes its context from OauthApplicationLike, not from the caller. When AppConfig.defaultFlag
     * is true the database is an absolute path under CommonUtils.getRootPath() ending in
     * xxfz_debug.db. Otherwise it is the bare name xxfz.db, so the two settings open different
     * files and do not share data.
     */
    public UserDatabaseDao(Class<T> type){
        super(OauthApplicationLike.getOauthApplicationContext() // 上下文
                ,type,  // 保存类
                AppConfig.defaultFlag?CommonUtils.getRootPath()+"/zhlhaijiaoxx/db/xxfz_debug.db":"xxfz.db"); // 数据库位置
    }

    /**
     * Each user gets a separate file named after the id, with no extension. For example, user_id
     * 42 gives getRootPath() + "/zhlhaijiaoxx/tsd/db/42". The caller supplies the context here.
     */
    public UserDatabaseDao(Context context,Class<T> type,long user_id){
        super(context,type, CommonUtils.getRootPath()+"/zhlhaijiaoxx/tsd/db/"+user_id);
    }
	

	/**
	 * 数据库升级版本号
	 */
	@Override
	public int getVersion(){
		// onUpdate decides what runs by this number and the old version, so any schema change that
		// needs a migration must raise this value. It also needs a statement placed under the case
		// label of the version being left.
		return 28;
	}
	
	@Override
	public void onUpdate(DbUtils db, int oldVersion, int newVersion) {
		// When the versions match, nothing runs.
		if(oldVersion!=newVersion){
			// 从旧版本开始依次执行之后的所有升级语句
			switch (oldVersion){
				// No case ends in break, so entry falls through every later case. For example,
				// oldVersion 26 runs the six DROP statements under 24–27, then the ALTER under 28,
				// then reaches default. An oldVersion outside 1–28, such as 0, goes straight to
				// default and changes nothing.
				case 1:
					execSql(db, "DELETE FROM com_pelbelor_xxxx_aphone_entity_BookVersionEntity");
				case 2:
					execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_SpokenResultEntity ADD COLUMN share_id INTEGER");
				case 3:
					execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity ADD COLUMN parent_guid TEXT");
				case 4:
					execSql(db, "ALTER TABLE com_pelbelor_xxxx_aphone_entity_outward_OutwardLessonEntity ADD COLUMN source_type INTEGER");
					execSql(db, "DELETE FROM com_pelbelor_xxxx_aphone_entity_outward_OutwardLessonEntity");
				case 5:
					execSql(db,"ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_GiftEntity ADD COLUMN dynamic_image_url TEXT");
					execSql(db,"ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_GiftEntity ADD COLUMN dynamic_audio_url TEXT");
					execSql(db,"ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_GiftEntity ADD COLUMN dynamic_image_id INTEGER");
					execSql(db,"ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_GiftEntity ADD COLUMN dynamic_audio_id INTEGER");

					execSql(db,"ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_MyGiftEntity ADD COLUMN dynamic_image_url TEXT");
					execSql(db,"ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_MyGiftEntity ADD COLUMN dynamic_audio_url TEXT");
					execSql(db,"ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_MyGiftEntity ADD COLUMN dynamic_image_id INTEGER");
					execSql(db,"ALTER TABLE com_pelbelor_xxxx_aphone_entity_mclass_MyGiftEntity ADD COLUMN dynamic_audio_id INTEGER");
					// These calls bypass execSql, so the first failing statement skips the rest of
					// the block and jumps to the catch. The paper_type block rotates the codes
					// through the temporary values 100 and 200, so each update hits only rows that
					// still hold an original value. Trace: 1→100, 2→200, 3→1, 100→2, 200→3, so old
					// 1 ends as 2, old 2 as 3, and old 3 as 1. Mapping 3→1 directly before moving
					// the existing 1s would merge the two groups.
					try {
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 100 where paper_type = 1 ");
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 200 where paper_type = 2 ");
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 1 where paper_type = 3 ");
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 2 where paper_type = 100 ");
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_PaperEntity set paper_type = 3 where paper_type = 200 ");
						// Applies the same 1→2, 2→3, 3→1 rotation to the number at the front of
						// group_name, again through the 100_ and 200_ intermediates. For example,
						// "3_a" first becomes "1_a". "1_b" becomes "100_b" and then "2_b".
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'1_','100_') where group_name like '1_%'");
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'2_','200_') where group_name like '2_%'");
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'3_','1_')   where group_name like '3_%'");
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'100_','2_') where group_name like '100_%'");
						db.execNonQuery("UPDATE com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity set group_name = replace(group_name,'200_','3_') where group_name like '200_%'");
					}catch (Exception e){
						// After any failure in the renumbering, all rows of both tables are
						// deleted. This leaves no mix of renumbered and untouched rows.
						execSql(db, "DELETE FROM com_pelbelor_xxxx_aphone_entity_question_PaperEntity");
						execSql(db, "DELETE FROM com_pelbelor_xxxx_aphone_entity_question_QUserAnswerEntity");
					}
				case 6:
					execSql(db,"ALTER TABLE com_pelbelor_fep_aphone_entity_spoken_LessonPKResultEntity ADD COLUMN type INTEGER");
				case 7:
					execSql(db,"ALTER TABLE com_pelbelor_fep_aphone_entity_question_PaperEntity ADD COLUMN sub_question_index_string TEXT");
				case 8:
					// This table name follows no class-path naming pattern, unlike the other
					// tables here.
					execSql(db, "ALTER TABLE message_version_one ADD COLUMN remark TEXT");
				case 9:
					execSql(db, "ALTER TABLE message_version_one ADD COLUMN jump_op TEXT");
					// The DROP TABLE statements carry no IF EXISTS, and several tables are dropped
					// again under later cases (10, 16, 17, 21, 24–27). When a table is already
					// gone, execSql catches the DbException and the chain carries on.
					execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_BookDownloadInfoEntity");
					execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_BookPageEntity");
					execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_BookVersionEntity");
					execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_ContentEntity");
					execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_ResourceFileEn");
					execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_spoken_LessonEntity");
					execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_AppAdConfigEntity");
					execSql(db, "DROP TABLE com_pelbelor_xxxx_aphone_entity_BookUnitEntity");
				case 10:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ContentEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ResourceFileEn");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_spoken_LessonEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookUnitEntity");
				// Version 11 has no steps of its own and shares the steps listed under 12.
				case 11:
				case 12:
					execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_dubbing_DubEntity ADD COLUMN fluency INTEGER");
					execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_dubbing_DubEntity ADD COLUMN integrity INTEGER");
					execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_dubbing_DubEntity ADD COLUMN pronunciation  INTEGER");
				case 13:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_question_PaperEntity");
				case 14:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_question_QUserAnswerEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_question_PaperEntity");
				case 15:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_AppAdConfigEntity");
				case 16:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ContentEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ResourceFileEn");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_spoken_LessonEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookUnitEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageDataEntity");
				case 17:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ContentEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ResourceFileEn");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookUnitEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageDataEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_dubbing_DubEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonSentenceEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonPKResultEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonCountRankEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_question_PaperEntity");
				// Adds a column to a table that case 17 does not drop. Starting from 17 or
				// earlier, the ALTER still runs, and it fails quietly if the table does not exist.
				case 18:
					execSql(db,"ALTER TABLE com_pelbelor_fep_aphone_english_entity_abctime_ABCTimeBookEntity ADD COLUMN zip_version INTEGER");
				case 19:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_zhltime_ZHLTimeBookEntity");
				case 20:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_IconConfigEntity");
				case 21:
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_MessageEn");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageDataEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_course_CourseAdEntity");
					execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_zhltime_ZHLTimeBookEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ContentEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ResourceFileEn");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookUnitEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_dubbing_DubEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonSentenceEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonPKResultEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonCountRankEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_spoken_LessonPkRecordEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_english_entity_question_PaperEntity");
				// Version 22 shares the two book_id columns added under 23.
				case 22:
				case 23:
					execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity ADD COLUMN book_id INTEGER");
					execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity ADD COLUMN book_id INTEGER");
                // Versions 24 to 27 share one set of drops. This includes BookVersionEntity and
                // BookDownloadInfoEntity, which case 23 has just altered when the upgrade starts
                // at 23 or earlier.
                case 24:
                case 25:
                case 26:
                case 27:
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookDownloadInfoEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookVersionEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ContentEntity");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_ResourceFileEn");
                    execSql(db, "DROP TABLE com_pelbelor_fep_aphone_entity_BookPageDataEntity");
                // Reached only when oldVersion is 28, or by falling through from an older version.
                case 28:
                    execSql(db, "ALTER TABLE com_pelbelor_fep_aphone_english_entity_recite_ArticleSentenceEntity ADD COLUMN note_content TEXT");
				// Marks the end of the chain. Entry by fall-through and entry by an unmatched
				// version both finish here.
				default:
					break;
			}
		}
	}
	
	/**
	 * Runs one statement and on DbException only prints the stack trace, so the caller gets no
	 * signal of failure and moves to its next statement. Exceptions of other types are not caught
	 * here and will stop onUpdate.
	 */
	private void execSql(DbUtils db, String sql){
		try {
			db.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
