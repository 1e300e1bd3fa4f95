/*
 * Finds, unpacks and indexes the downloaded zip of one ABC Time book, which is kept in its own
 * folder named by book id under a fixed root. unzip extracts the file that DownloadManager2 saved
 * for the book, and stores the book's zip_file URL in preferences under a key built from the id
 * only when extraction succeeds. isUnzipped compares that stored URL with the book's current one,
 * and wipes the folder and the record when they differ. The two build methods call isUnzipped
 * first, then turn the folder's top-level entries into entity objects of names and absolute paths,
 * and return null when nothing is there.
 */
package com.pelbelor.xxxx.aphone.util.abctime;

import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.util.FileUtils;
import com.pelbelor.xxxx.aphone.util.ZipExtractor;

import java.io.File;
import java.util.ArrayList;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.PreferenceUtil;

/**
 * 说明:abcTime文件工具类
 */
public class AbcTimeBookFiles {
	/**
	 * Passed unchanged as the third argument to ZipExtractor.unzip on every extraction.
	 */
	private static final String zipMd5 = "ZIP_KEY_PLACEHOLDER";
	private ABCTimeBookEntity book;
	/**
	 * Shared by all books, and each book gets a subfolder named by its id; for example, book id 7
	 * maps to this root plus "7/".
	 */
	private static final String bookRootDir= CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/abctime/";
	/**
	 * Handed to ZipExtractor.unzip as its listener, and stays null until setListener is called.
	 */
	private DownloadListener listener;
	public AbcTimeBookFiles(ABCTimeBookEntity item) {
		book=item;
	}
	private String getSavedZipUrl() {
		// The key includes the book id, so each book has its own record of the URL it was
		// extracted from.
		return PreferenceUtil.getString(OauthApplicationLike.getOauthApplicationContext(), "ABC_ZIP_URL_" + book.id);
	}
	private void saveZipUrl() {
		PreferenceUtil.putString(OauthApplicationLike.getOauthApplicationContext(), "ABC_ZIP_URL_" + book.id, book.zip_file);
	}

	/**
	 * 检查目标目录下是否包含了zhl_time所需的文件
	 */
	public ZHLTimeBookZipFileEntity buildZhlTimeBookZipFile() {
		// Stays null when the book is not extracted or its folder lists no entries, so callers
		// must check for null.
		ZHLTimeBookZipFileEntity bookFileEntity=null;
		if(isUnzipped()) {
			File dir=new File(getBookDir());
			File[] fileArray=dir.listFiles();
			if(fileArray!=null&&fileArray.length>0) {
				bookFileEntity=new ZHLTimeBookZipFileEntity();
				for(File file:fileArray) {
					// Any name containing lrc matches, not just an exact name; if several match,
					// the last one listed wins because each match replaces the entity.
					if(file.getName().contains("lrc")) {
						bookFileEntity.lrc=new ZHLTimeBookZipFileEntity.FileEntity();
						bookFileEntity.lrc.name=file.getName();
						bookFileEntity.lrc.path=file.getAbsolutePath();
					}else if(file.getName().equals("mp3")) {
						bookFileEntity.mp3=new ArrayList<>();
						if(file.listFiles().length>0) {
							for (File mp3_file:file.listFiles()) {
								ZHLTimeBookZipFileEntity.FileEntity entity=new ZHLTimeBookZipFileEntity.FileEntity();
								entity.path=mp3_file.getAbsolutePath();
								entity.name=mp3_file.getName();
								bookFileEntity.mp3.add(entity);
							}
						}
					}else if(file.getName().equals("pic")) {
						bookFileEntity.pic=new ArrayList<>();
						if(file.listFiles().length>0) {
							for (File pic_file:file.listFiles()) {
								ZHLTimeBookZipFileEntity.FileEntity entity=new ZHLTimeBookZipFileEntity.FileEntity();
								entity.path=pic_file.getAbsolutePath();
								entity.name=pic_file.getName();
								bookFileEntity.pic.add(entity);
							}
						}
					}else if(file.getName().equals("quiz")) {
						bookFileEntity.quiz=new ArrayList<>();
						if(file.listFiles().length>0) {
							for (File quiz_file:file.listFiles()) {
								ZHLTimeBookZipFileEntity.FileEntity entity=new ZHLTimeBookZipFileEntity.FileEntity();
								entity.path=quiz_file.getAbsolutePath();
								entity.name=quiz_file.getName();
								bookFileEntity.quiz.add(entity);
							}
						}
					}
				}
			}
		}
		return bookFileEntity;
	}

	/**
	 * 检查目标目录下是否包含了abc_time所需的文件
	 */
	public ABCTimeBookZipFileEntity buildAbcTimeBookZipFile() {
		ABCTimeBookZipFileEntity entity=null;
		if(isUnzipped()) {
			File dir=new File(getBookDir());
			File[] fileArray=dir.listFiles();
			if(fileArray!=null&&fileArray.length>0) {
				entity=new ABCTimeBookZipFileEntity();
				for(File file:fileArray) {
					// The lrc test runs before the MACOSX test, so a name containing both is taken
					// as the lyric file.
					if(file.getName().contains("lrc")) {
						entity.lrc=new ABCTimeBookZipFileEntity.FileEntity();
						entity.lrc.name=file.getName();
						entity.lrc.path=file.getAbsolutePath();
					}else if(file.getName().contains("MACOSX")) {
						entity.__MACOSX=new ABCTimeBookZipFileEntity.MACOSX();
						for (File MACOSX_file : file.listFiles()) {
							if(MACOSX_file.getName().equals("mp3")){
								entity.__MACOSX.mp3=new ArrayList<>();
								if(MACOSX_file.listFiles().length>0) {
									for (File mp3_file:MACOSX_file.listFiles()) {
										ABCTimeBookZipFileEntity.FileEntity mp3_entity=new ABCTimeBookZipFileEntity.FileEntity();
										mp3_entity.name=mp3_file.getName();
										mp3_entity.path=mp3_file.getAbsolutePath();
										entity.__MACOSX.mp3.add(mp3_entity);
									}
								}
							}else if(MACOSX_file.getName().equals("quiz")){
								entity.__MACOSX.quiz=new ArrayList<>();
								if(MACOSX_file.listFiles().length>0) {
									for (File quiz_file:MACOSX_file.listFiles()) {
										ABCTimeBookZipFileEntity.FileEntity quiz_entity=new ABCTimeBookZipFileEntity.FileEntity();
										quiz_entity.name=quiz_file.getName();
										quiz_entity.path=quiz_file.getAbsolutePath();
										entity.__MACOSX.quiz.add(quiz_entity);
									}
								}
							}
						}
					}else if(file.getName().equals("mp3")) {
						entity.mp3=new ArrayList<>();
						if(file.listFiles().length>0) {
							for (File mp3_file:file.listFiles()) {
								ABCTimeBookZipFileEntity.FileEntity mp3_entity=new ABCTimeBookZipFileEntity.FileEntity();
								mp3_entity.path=mp3_file.getAbsolutePath();
								mp3_entity.name=mp3_file.getName();
								entity.mp3.add(mp3_entity);
							}
						}
					}else if(file.getName().equals("pic")) {
						entity.pic=new ArrayList<>();
						if(file.listFiles().length>0) {
							for (File pic_file:file.listFiles()) {
								ABCTimeBookZipFileEntity.FileEntity pic_entity=new ABCTimeBookZipFileEntity.FileEntity();
								pic_entity.path=pic_file.getAbsolutePath();
								pic_entity.name=pic_file.getName();
								entity.pic.add(pic_entity);
							}
						}
					}else if(file.getName().equals("quiz")) {
						entity.quiz=new ArrayList<>();
						if(file.listFiles().length>0) {
							for (File quiz_file:file.listFiles()) {
								ABCTimeBookZipFileEntity.FileEntity quiz_entity=new ABCTimeBookZipFileEntity.FileEntity();
								quiz_entity.path=quiz_file.getAbsolutePath();
								quiz_entity.name=quiz_file.getName();
								entity.quiz.add(quiz_entity);
							}
						}
					}
				}
			}
		}
		return entity;
	}

	public String getBookDir() {
		// Ends with a slash; for example, id 12 gives bookRootDir + "12/".
		return  bookRootDir+book.id+"/";
	}

	public void reset() {
		// Removes only the stored URL record and leaves the files on disk.
		PreferenceUtil.remove(OauthApplicationLike.getOauthApplicationContext(), "ABC_ZIP_URL_" + book.id);
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * 解压
	 */
	public void unzip() {
		// Locates the downloaded zip from type 5, the id and the URL; if no file exists there,
		// nothing is extracted and no URL is stored.
		String srcFilePath= DownloadManager2.buildFilePath(5, book.id,book.zip_file);
		File zipFile=new File(srcFilePath);
		if(zipFile.exists()) {
			// The URL is stored only after the whole zip is extracted. isUnzipped
			// relies on this record before it trusts the directory.
			if (ZipExtractor.unzip(getBookDir(), srcFilePath, zipMd5, listener)) {
				saveZipUrl();
			}
		}
	}
	public boolean isUnzipped() {
		File dir = new File(getBookDir());
		// A book whose zip_file URL no longer matches the stored one fails here, and its old
		// extraction is discarded.
		boolean flag = getSavedZipUrl().equals(book.zip_file);
		if (flag) {
			// An empty folder counts as not extracted, even when the URL matches.
			return dir.exists() && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0;
		}else {
			// A call to this check can delete the record and the whole book folder, so callers
			// should expect it to change the disk.
			reset();
			if (dir.exists()) {
				FileUtils.deleteDir(getBookDir());
			}
			return false;
		}
	}

	/**
	 * Extends ZipExtractor.Listener so the same object can be passed to ZipExtractor.unzip, and
	 * declares four callbacks of its own.
	 */
	public interface DownloadListener extends ZipExtractor.Listener {
		void onStart();
		void onProgress(int current);
		void onComplete();
		void onFail(String msg);
	}
}
