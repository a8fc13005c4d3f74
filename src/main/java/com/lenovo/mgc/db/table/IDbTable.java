package com.lenovo.mgc.db.table;

import java.io.Serializable;

/**
 * 数据库表标记接口，用于区别其他类
 */
public interface IDbTable extends Serializable {

}
