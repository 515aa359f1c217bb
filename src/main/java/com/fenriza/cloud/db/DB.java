package com.fenriza.cloud.db;

import android.content.ContentValues;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Static wrappers over LitePal's DataSupport. Every method takes a model class that extends
 * DataSupport, so only mapped tables can be passed.
 */
public class DB {
    /**
     * 查询表中所有数据
     *
     * @param <T>    查找表的类型，继承至DataSupport
     * @param clazz  获取表的Class对象
     * @param ids    具体某一列的值,可以为空
     * @return 返回数据的集合
     */
    public static <T extends DataSupport> List<T> findAll(Class<T> clazz, long... ids) {
        // With no ids, every row of the table comes back. With ids, only the rows whose id is
        // listed come back.
        return DataSupport.findAll(clazz, ids);
    }

    /**
     * 查询表中所有数据。（加where条件）
     *
     * @param <T>   查找表的类型，继承至DataSupport
     * @param clazz 获取表的Class对象
     * @param conditions   查询的where条件
     * @return 返回数据的集合
     */
    public static <T extends DataSupport> List<T> findAllWithWhere(Class<T> clazz, String... conditions) {
        // The first element of conditions is the clause with ? placeholders, and the rest fill
        // them in order, for example "name = ?", "abc".
        return DataSupport.where(conditions).find(clazz);
    }

    /**
     * 查询表中所有数据。（加where条件、数据排序）
     *
     * @param <T>   查找表的类型，继承至DataSupport
     * @param clazz 获取表的Class对象
     * @param conditions   查询的where条件
     * @return 返回数据的集合
     */
    public static <T extends DataSupport> List<T> findAllWithWhereOrder(String order, Class<T> clazz, String... conditions) {
        // The where conditions are applied first, then order. The order argument is an SQL
        // ordering fragment such as "id desc".
        return DataSupport.where(conditions).order(order).find(clazz);
    }

    /**
     * 插入多条数据到表中
     *
     * @param <T>  插入表的类型，继承至DataSupport
     * @param lists 插入的数据集合
     */

    public static <T extends DataSupport> void saveAll(List<T> lists) {
        DataSupport.saveAll(lists);
    }

    /**
     * 插入单条数据
     *
     * @param <T>     表的类型，继承至 DataSupport
     * @param DBItem 要插入表中的数据项
     * @return 返回插入数据是否成功
     */
    public static <T extends DataSupport> boolean saveItem(T DBItem) {
        return DBItem.save();
    }

    /**
     * 从表中查询最后一个元素
     *
     * @param <T>   表类型
     * @param clazz 表Class对象
     * @return 返回表的最后一个元素
     */
    public static <T extends DataSupport> T findLastItem(Class<T> clazz) {
        return DataSupport.findLast(clazz);
    }

    /**
     * 从表中删除元素
     *
     * @param <T>     表类型
     * @param DBItem 删除的表元素
     * @return 返回删除的行数
     */
    public static <T extends DataSupport> int deleteItem(T DBItem) {
        return DBItem.delete();
    }

    /**
     * 从表中删除第一个元素（id最小的）
     *
     * @param <T>   表类型
     * @param clazz 表的class对象
     * @return 返回删除行数
     */
    public static <T extends DataSupport> int deleteFirst(Class<T> clazz) {
        T first = DataSupport.findFirst(clazz);
        return first == null ? 0 : first.delete();
    }

    /**
     * 删除表中所有元素
     *
     * @param <T>   表类型
     * @param clazz 表的class
     * @return 返回删除元素的行数
     */
    public static <T extends DataSupport> int deleteAll(Class<T> clazz) {
        return DataSupport.deleteAll(clazz);
    }

    /**
     * 根据条件删除表中元素
     *
     * @param <T>   表类型
     * @param clazz 表的class
     * @return 返回删除元素的行数
     */
    public static <T extends DataSupport> int deleteAllWithCondition(Class<T> clazz, String... condition) {
        // This uses the same condition form as findAllWithWhere. If no condition is passed, every
        // row of the table is deleted.
        return DataSupport.deleteAll(clazz, condition);
    }

    /**
     * 批量更新表中元素
     *
     * @param type  表class对象
     * @param key   待修改的key值
     * @param value 待修改的value值
     * @param <T>   表格对象类型
     * @return 返回修改的行数
     */
    public static <T extends DataSupport> int updateAll(Class<T> type, String key, int value, String... condition) {
        ContentValues cv = new ContentValues();
        cv.put(key, value);
        // Only one column changes per call, and the value is stored as an int. The condition uses
        // the where form; with none, every row is updated.
        return DataSupport.updateAll(type, cv, condition);
    }

    /**
     * 根据查询条件返回单个项
     *
     * @param conditions 查询的where条件
     * @return 返回查询到的第一个单个项
     */
    public static <T extends DataSupport> T selectOneItem(String order, Class<T> clazz, String... conditions) {
        // limit(1) loads at most one row. When nothing matches, null is returned, so callers must
        // check for null.
        List<T> newsList = DataSupport.where(conditions).order(order).limit(1).find(clazz);
        if (newsList == null || newsList.size() == 0) {
            return null;
        } else {
            return newsList.get(0);
        }
    }
}
