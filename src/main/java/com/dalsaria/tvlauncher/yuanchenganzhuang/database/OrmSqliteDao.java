/*
 * Declares the basic persistence operations a DAO offers for one entity type; each write reports
 * success as a boolean, and find returns every stored entity.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.database;

import java.util.List;

public interface OrmSqliteDao<T> {
    /**
     * 保存
     */
    public boolean save(T t);
    /**
     * 保存或则更新
     */
    public boolean saveOrUpdate(T t);

    /**
     * 更新
     */
    public boolean update(T t);

    /**
     * 删除
     */
    public boolean delete(T t);

    /**
     * 查询所有
     */
    public List<T> find();

    /**
     * 删除所有
     */
    public boolean deleteAll();
    /**
     * 根据Sql 语句直接执行
     */
    public boolean executeSql(String sql);
}
