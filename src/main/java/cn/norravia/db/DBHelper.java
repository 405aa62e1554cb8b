/*
 * Opens the local SQLite file zhsh.db through SQLiteOpenHelper and creates the cart_goods table,
 * which CartGoodsDaoImpl reads and writes through its own instance of this helper.
 */
package cn.norravia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 类描述:  SQLite数据库创建类
 */
public class DBHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "zhsh.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file to choose between
	 * onCreate and onUpgrade.
	 */
	public static final int DB_VERSION = 2;
	
	//删除表的sql语句
	public static final String DROP_TABLE = "if exists drop table cart_goods ";
	
	//创建表的sql语句
	public static final String CRE_GOODS_TB_SQL = "create table cart_goods( _id integer primary key autoincrement ," +
			"  goods_id integer ,goods_pic text , goods_name text , goods_total_num integer, goods_price real," +
			"  goods_total_price real" +
			")";
	

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when zhsh.db does not exist yet, so changes to the create statement reach existing
	 * installs only through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建新表
		db.execSQL(CRE_GOODS_TB_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
