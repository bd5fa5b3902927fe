/*
 * Wraps the ORMLite DAO for download log rows and adds queries that treat the rows of one app as a
 * group of download threads. A download is registered with one row per thread. Each thread's
 * progress and the file length are then written back by thread number. Readers combine the rows:
 * they sum progress, take the largest file length or fold the thread states into one. Most methods
 * swallow database errors and fall back to null, zero, -1 or false, so callers get an empty result
 * instead of an exception.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadApkEntityDao implements OrmSqliteDao<DownloadApkEntity> {

    /**
     * These codes are stored in DownloadApkEntity.state; queryState takes the largest code and
     * tests STATE_DONE against zero.
     */
    public static final int STATE_DOWNLOADING = 0x00;//正在下载
    public static final int STATE_WAITING = 0x01;//等待下载，准备开始下载
    public static final int STATE_DONE = 0x02;//已下载完成
    public static final int STATE_PAUSE = 0x03;//暂停

    private Dao<DownloadApkEntity, Integer> simpleDao = null;

    /**
     * Takes a reference on the shared database helper; if getting the DAO fails, the error is
     * printed and simpleDao stays null.
     */
    public DownloadApkEntityDao(Context context) {
        try {
            simpleDao = DownloadAPkDatabaseHelper.getHelper(context).getDownloadAPkEntityDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the state on every thread row of the app and writes each row back separately. It is
     * synchronized, so two calls on the same object do not interleave their updates. An app with
     * no rows is left unchanged.
     */
    public synchronized void updateState(int appId, int state) {
        List<DownloadApkEntity> Entitys = queryForEq("appId", appId);
        if (Entitys != null && !Entitys.isEmpty()) {
            for (DownloadApkEntity download : Entitys) {
                download.setState(state);
                update(download);
            }
        }

    }

    /**
     * Maps package name to state using one row per app: a row is used only when its appId differs
     * from the row before it. For example, with rows for app 5 threads 1 and 2, then app 7 thread
     * 1, only the first row of each app counts. Returns null when the table is empty or cannot be
     * read.
     */
    public HashMap<String, Integer> getStatesRT() {
        List<DownloadApkEntity> states = null;
        HashMap<String, Integer> data = null;
        int appid = 0;
        try {
            states = find();
            if (states != null && !states.isEmpty()) {
                data = new HashMap<String, Integer>();
                for (DownloadApkEntity download : states) {
                    if (appid != download.getAppId()) {
                        appid = download.getAppId();
                        data.put(download.getPackName(), download.getState());
                    }

                }
            }
        } catch (Exception e) {

        } finally {
            if (states != null) {
                states.clear();
            }
        }

        return data;
    }

    /**
     * Walks the rows the same way as getStatesRT, but the map is keyed by appId instead of package
     * name.
     */
    public HashMap<Integer, Integer> getStates() {
        List<DownloadApkEntity> states = null;
        HashMap<Integer, Integer> data = null;
        int appid = 0;
        try {
            states = find();
            if (states != null && !states.isEmpty()) {
                data = new HashMap<Integer, Integer>();
                for (DownloadApkEntity download : states) {
                    if (appid != download.getAppId()) {
                        appid = download.getAppId();
                        data.put(download.getAppId(), download.getState());
                    }

                }
            }
        } catch (Exception e) {

        } finally {
            if (states != null) {
                states.clear();
            }
        }

        return data;
    }

    /**
     * Counts apps that have rows in STATE_DOWNLOADING, adding one each time the appId changes
     * between consecutive rows; starting from -1 makes the first row always count.
     */
    public int getOnDownLoadingTaskNum() {
        List<DownloadApkEntity> states = null;
        int appid = -1, nums = 0;
        try {
            states = queryForEq("state", STATE_DOWNLOADING);
            if (states != null && !states.isEmpty()) {
                for (DownloadApkEntity download : states) {
                    if (appid != download.getAppId()) {
                        appid = download.getAppId();
                        nums++;
                    }

                }
            }
        } catch (Exception e) {

        } finally {
            if (states != null) {
                states.clear();
            }
        }

        return nums;
    }

    /**
     * True only when the first row matching the column and value is in STATE_WAITING; later rows
     * are not checked, and no match gives false.
     */
    public boolean isDownloading(String key, Object value) {
        boolean flag = false;
        List<DownloadApkEntity> appDownloads = null;
        try {
            appDownloads = queryForEq(key, value);
            if (appDownloads != null && !appDownloads.isEmpty()) {
                DownloadApkEntity appDownload = appDownloads.get(0);
                if (appDownload.getState() == STATE_WAITING) {
                    flag = true;
                }
            }
        } catch (Exception e) {

        } finally {
            if (appDownloads != null) {
                appDownloads.clear();
            }
        }

        return flag;
    }

    /**
     * Folds the states of all matching rows into one, and the largest code wins, so rows 0 and 3
     * give 3. If any row is STATE_DONE the result is STATE_DONE, so rows 0, 3 and 2 give 2.
     * Returns -1 when nothing matches.
     */
    public int queryState(String key, Object value) {
        int max = -1, iscomplete = -1;
        List<DownloadApkEntity> lists = null;
        try {
            lists = queryForEq(key, value);
            if (lists != null && !lists.isEmpty()) {
                for (int j = 0; j < lists.size(); j++) {

                    DownloadApkEntity info = lists.get(j);
                    int current = info.getState();
                    max = Math.max(max, current);
                    if (current == STATE_DONE) {
                        iscomplete = current;
                    }
                }
                // any finished thread marks the whole download as done
                if (iscomplete > 0) {
                    max = STATE_DONE;
                }
            }
        } catch (Exception e) {

        } finally {
            if (lists != null) {
                lists.clear();
            }
        }

        return max;
    }

    /**
     * Returns the largest fileLength among the matching rows, so a thread row whose length is
     * still 0 does not lower the result. Returns 0 when nothing matches, and also when the query
     * yields null, because the resulting exception is caught.
     */
    public int getFileLength(String key, Object value) {
        int length = 0;
        List<DownloadApkEntity> fileLengths = null;
        try {
            fileLengths = queryForEq(key, value);
            if (!fileLengths.isEmpty()) {
                for (int i = 0; i < fileLengths.size(); i++) {
                    length = Math.max(length, fileLengths.get(i).getFileLength());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileLengths != null) {
                fileLengths.clear();
            }
        }

        return length;
    }

    /**
     * Writes new progress into existing rows, matching each map key against the thread number.
     * Entries whose thread has no row are skipped, and the first database error silently stops the
     * remaining updates.
     */
    public void updateDownloadingPrecessData(String key, Object value, Map<Integer, Integer> data) {
        try {
            List<DownloadApkEntity> downloads = queryForEq(key, value);
            for (Map.Entry<Integer, Integer> ids : data.entrySet()) {
                int threadId = ids.getKey();
                for (DownloadApkEntity info : downloads) {
                    if (info.getThreadId() == threadId) {
                        info.setDownloadLength(ids.getValue());
                        simpleDao.update(info);
                        break;
                    }
                }
            }
        } catch (SQLException e) {

        }

    }

    /**
     * Sums downloadLength over all matching thread rows, so rows at 120 and 80 give 200; returns 0
     * when nothing matches or the read fails.
     */
    public int getCurrentDownloadFileLength(final String key, final Object value) {
        List<DownloadApkEntity> downloads = null;
        int cDowloadLength = 0;
        try {
            downloads = queryForEq(key, value);
            for (DownloadApkEntity downloadApkEntity : downloads) {
                cDowloadLength += downloadApkEntity.getDownloadLength();
            }
        } catch (Exception e) {

        } finally {
            if (downloads != null) {
                downloads.clear();
            }
        }

        return cDowloadLength;
    }

    /**
     * Registers a download as one STATE_WAITING row per thread, numbered 1 to thread, with zero
     * progress and zero length; a thread count of 0 or less saves nothing. save already turns
     * database errors into false, so only exceptions that escape it end the loop early.
     */
    public void saveInWaitingState( String downloadUrl, int appId, String packName,int thread) {
        int threadNums = thread ;
        for (int threadId = 1; threadId <= threadNums; threadId++) {
            try {
                save(new DownloadApkEntity(appId, threadId, 0, 0, downloadUrl, STATE_WAITING,packName));
            } catch (Exception e) {

                break;
            }
        }

    }

    /**
     * Same as saveInWaitingState, except that the rows start in STATE_DOWNLOADING.
     */
    public void saveInDownloadingState(String downloadUrl, int appId, String packName,int thread) {
        int threadNums = thread ;
        for (int threadId = 1; threadId <= threadNums; threadId++) {
            try {
                save(new DownloadApkEntity(appId, threadId, 0, 0, downloadUrl, STATE_DOWNLOADING,packName));
            } catch (Exception e) {

                break;
            }
        }

    }

    /**
     * Builds a map from thread number to progress and skips rows whose thread number is 0. The map
     * is created before the rows are read, so no match or a null query result still returns an
     * empty map.
     */
    public Map getFilePauseData(String key, Object value) {
        List<DownloadApkEntity> downloads = null;
        Map<Integer, Integer> data = null;
        try {
            downloads = queryForEq(key, value);
            data = new HashMap<Integer, Integer>();
            for (DownloadApkEntity download : downloads) {
                if (download.getThreadId() != 0) {
                    data.put(download.getThreadId(), download.getDownloadLength());
                }
            }
        } catch (Exception e) {

        } finally {
            if (downloads != null) {
                downloads.clear();
            }
        }

        return data;
    }

    /**
     * Updates only rows already stored for packName and creates none: each thread in the map gets
     * its new progress and the shared file length.
     */
    public void insertOrUpdateData(Map<Integer, Integer> downloadThread, String downloadUrl, int fileLength, int appId, String packName) {
        try {
            List<DownloadApkEntity> downloads = queryForEq("packName", packName);
            for (Map.Entry<Integer, Integer> ids : downloadThread.entrySet()) {
                int threadId = ids.getKey();
                for (DownloadApkEntity info : downloads) {
                    if (info.getThreadId() == threadId) {
                        info.setDownloadLength(ids.getValue());
                        info.setFileLength(fileLength);
                        simpleDao.update(info);
                        break;
                    }
                }
            }
        } catch (SQLException e) {

        }


    }


    /**
     * Deletes every row whose column equals value in one statement, for example all thread rows of
     * one package.
     */
    public void deleteForEq(String key, Object value) {
        try {
            DeleteBuilder<DownloadApkEntity, Integer> deleteBuilder = simpleDao.deleteBuilder();
            deleteBuilder.where().eq(key, value);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null, not an empty list, when the query fails; the callers above check for null
     * before using the result.
     */
    public List<DownloadApkEntity> queryForEq(final String filedName, final Object value) {
        List<DownloadApkEntity> download = null;
        try {
            download = simpleDao.queryForEq(filedName, value);
        } catch (SQLException e) {

        }
        return download;
    }


    @Override
    public boolean save(DownloadApkEntity t) {
        try {
            simpleDao.createIfNotExists(t);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean saveOrUpdate(DownloadApkEntity t) {
        try {
            simpleDao.createOrUpdate(t);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean update(DownloadApkEntity t) {
        try {
            simpleDao.update(t);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean delete(DownloadApkEntity t) {
        try {
            simpleDao.delete(t);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<DownloadApkEntity> find() {
        List<DownloadApkEntity> DownloadApkEntitys = null;
        try {
            DownloadApkEntitys = simpleDao.queryForAll();
            return DownloadApkEntitys;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean deleteAll() {
        try {
            List<DownloadApkEntity> entities = simpleDao.queryForAll();
            for (DownloadApkEntity appEntity : entities) {
                delete(appEntity);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean executeSql(String sql) {
        try {
            simpleDao.executeRaw(sql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
