/*
 * Reads, deletes and batch-writes the page rows of a book, and joins each page with its
 * BookPageDataEntity rows through BookPageDataDao. When isHYW is true, lookups use the full set of
 * grade, volume, type, business and edition columns; otherwise they use book_id alone.
 * deleteBookPages and findBookPagesWithData both start from a page list, fetch the data rows for
 * it with one findByPages call, and then remove or attach them. Database errors are printed and
 * become a null result or no action, except in saveAll, which passes DbException on to the caller.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;

import java.util.ArrayList;
import java.util.List;

public class BookPageDao extends UserDatabaseDao<BookPageEntity> {

	private static BookPageDao instance = null;

	private BookPageDao() {
		super(BookPageEntity.class);
	}

	/**
	 * Created on the first call and shared after that.
	 */
	public static BookPageDao getInstance() {
		if (instance == null) {
			instance = new BookPageDao();
		}

		return instance;
	}

	/**
	 * 获取某一课本的所有页
	 */
	public List<BookPageEntity> findBookPages(int grade_id, int volume,
											  int book_type, int exercise_type,int stage_id, int book_id) {
		// Under isHYW the pages come back in ascending natural_code order; the other branch adds
		// no ordering, so the database decides the row order.
		try {
			if (OwnApplicationLike.isHYW()) {
				return this.findAll(Selector.from(classT)
						.where("grade_id", "=", grade_id)
						.and("volume", "=", volume)
						.and("book_type", "=", book_type)
						.and("exercise_type", "=", exercise_type)
						.and("business_id","=",stage_id)
						.and("edition_id","=", OwnApplicationLike.getEditionId())
						.and("book_id", "=", book_id)
						.orderBy("natural_code", false));
			} else {
				return this.findAll(Selector.from(classT)
						.where("book_id", "=", book_id));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取某一课本的所有页（按正常顺序）
	 */
	public List<BookPageEntity> findOrderedBookPages(int grade_id, int volume,
													 int book_type, int exercise_type,int stage_id, int book_id) {
		// Unlike findBookPages, both branches here sort by natural_code ascending, which
		// findBookPagesWithData relies on for its page order.
		try {
			if (OwnApplicationLike.isHYW()) {
				return this.findAll(Selector.from(classT)
						.where("grade_id", "=", grade_id)
						.and("volume", "=", volume)
						.and("book_type", "=", book_type)
						.and("exercise_type", "=", exercise_type)
						.and("business_id","=",stage_id)
						.and("edition_id","=", OwnApplicationLike.getEditionId())
						.and("book_id", "=", book_id)
						.orderBy("natural_code", false));
			} else {
				return this.findAll(Selector.from(classT)
						.where("book_id", "=", book_id)
						.orderBy("natural_code", false));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**删除某一课本的所有页及其数据
	 */
	public void deleteBookPages(int grade_id, int volume, int book_type,
								int exercise_type,int stage_id ,int book_id) {
		try {
			List<BookPageEntity> pagelist = findBookPages(grade_id, volume,
					book_type, exercise_type, stage_id, book_id);
			// An empty or failed page lookup stops here, and the data table is left untouched.
			if (pagelist == null || pagelist.size() == 0)
				return;
			// The data rows are looked up from the page list and removed before the pages
			// themselves are deleted.
			List<BookPageDataEntity> dataList = BookPageDataDao.getInstance().findByPages(pagelist);
			if (dataList != null && dataList.size() != 0)
				BookPageDataDao.getInstance().deleteAll(dataList);
			super.deleteAll(pagelist);
		} catch (Exception e) {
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
	
	public List<BookPageEntity> findBookPagesWithData(int grade_id, int volume, int book_type, int exercise_type, int stage_id,int book_id){
		List<BookPageEntity> list = null;
		try {
			list = this.findOrderedBookPages(grade_id, volume, book_type, exercise_type,stage_id, book_id);
			List<BookPageDataEntity> listdata =BookPageDataDao.getInstance().findByPages(list);
			// If findByPages returns null, click_data is left unset on every page.
			if (listdata != null) {
				// Each data row whose page_id equals the page id goes into that page's click_data.
				// Matched rows are then removed from listdata, so later pages scan fewer rows.
				// Example: pages 1 and 2 with data rows for pages 1, 2 and 1 give page 1 two rows,
				// and page 2 then scans only the one row left. A page with no match gets an empty
				// list, not null.
				for (int i = 0; i < list.size(); i++) {
					List<BookPageDataEntity> pagelist = new ArrayList<BookPageDataEntity>();
					for (int j = 0; j < listdata.size(); j++) {
						if (list.get(i).id == listdata.get(j).page_id) {
							pagelist.add(listdata.get(j));
						}
					}
					list.get(i).click_data = pagelist;
					listdata.removeAll(pagelist);
				}
			}
		} catch (Exception e) {
			// Any exception, including a null page list reaching list.size(), is printed, and the
			// list as loaded so far is returned.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Matches the page by id and business_id 30, adding edition_id under isHYW. click_data is
	 * replaced only when the page has at least one data row; otherwise it keeps whatever the
	 * loaded entity holds.
	 */
	public BookPageEntity getPageById(int id) {
		try {
			BookPageEntity pageEntity = null;
			if (OwnApplicationLike.isHYW()) {
				pageEntity = this.findFirst(Selector.from(classT).where("id", "=", id).and("business_id", "=", 30).and("edition_id", "=", OwnApplicationLike.getEditionId()));
			} else {
				pageEntity = this.findFirst(Selector.from(classT).where("id", "=", id).and("business_id", "=", 30));
			}
			if(pageEntity != null) {
				List<BookPageDataEntity> dataList = BookPageDataDao.getInstance().findByPageId(id);
				if(dataList != null && dataList.size() != 0) {
					pageEntity.click_data = dataList;
				}
			}
			return pageEntity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	@Override
	public void saveOrUpdateAll(List<BookPageEntity> entities) {
		// Turns on the allow-transaction setting before the batch write; a DbException is printed,
		// not thrown.
		setConfigAllowTransaction(true);
		try {
			super.saveOrUpdateAll(entities);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same transaction setting as saveOrUpdateAll, but a DbException reaches the caller.
	 */
	@Override
	public void saveAll(List<BookPageEntity> entities) throws DbException {
		setConfigAllowTransaction(true);
		super.saveAll(entities);
	}
	
}
