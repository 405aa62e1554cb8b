/*
 * Stores shopping-cart rows in the cart_goods table, keyed by goods_id, for the CartGoodsDao
 * interface. Every method gets a database from the shared DBHelper and runs one statement with
 * bound parameters. It then closes the cursor and the database before returning, so no connection
 * outlives a call. Quantity changes come in two forms: update adds deltas to the stored totals,
 * while updateById overwrites them.
 */
package cn.norravia.db.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.norravia.bean.CartGoods;
import cn.norravia.db.DBHelper;
import cn.norravia.db.dao.inter.CartGoodsDao;

import java.util.ArrayList;
import java.util.List;

public class CartGoodsDaoImpl implements CartGoodsDao<CartGoods> {
    /**
     * One helper per DAO instance; each method asks it for a database and closes that database
     * itself.
     */
    DBHelper dbHelper;

    public CartGoodsDaoImpl(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    @Override
    public void intsert(CartGoods bean) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Nothing checks for an existing goods_id and the schema has no unique constraint on it.
        // Inserting the same goods twice yields two rows, and later updates and deletes keyed on
        // goods_id touch both.
        String sql = "insert into cart_goods(goods_id , goods_pic , goods_name , goods_total_num , goods_price ,goods_total_price) values(?,?,?,?,?,?) ";
        database.execSQL(sql, new Object[]{bean.getGoodsId(), bean.getGoodsPic(), bean.getGoodsName(),
                bean.getGoodsTotalNum(), bean.getGoodsPrice(), bean.getGoodsTotalPrice()});
        database.close();
    }


    @Override
    public void update() {
    }

    @Override
    public void update(Integer goodsId, Integer goodsTotalNum, Double goodsTotalPrice) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Adds to the stored values instead of replacing them. A row with num 2 and total 10.0,
        // given goodsTotalNum 1 and goodsTotalPrice 3.5, becomes 3 and 13.5; goods_price stays
        // unchanged.
        String sql = "update cart_goods set goods_total_num=goods_total_num+? , goods_total_price=goods_total_price+? where goods_id = ?";
        database.execSQL(sql, new Object[]{goodsTotalNum, goodsTotalPrice, goodsId});
        database.close();
    }

    @Override
    public void updateById(Integer goodsId, Integer goodsTotalNum, Double goodsTotalPrice) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Overwrites both totals with the given values; no row changes if goods_id is absent.
        String sql = "update cart_goods set goods_total_num=? , goods_total_price=? where goods_id = ?";
        database.execSQL(sql, new Object[]{goodsTotalNum, goodsTotalPrice, goodsId});
        database.close();
    }

    @Override
    public CartGoods findObjectById(Integer id) {
        CartGoods cartGoods = new CartGoods();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select *from cart_goods where goods_id=?", new String[]{id+""});
        // Each matching row overwrites the same object, so with duplicate rows the last one wins.
        // With no match, the freshly constructed CartGoods is returned unchanged rather than null.
        while (cursor.moveToNext()) {
            cartGoods.setGoodsId(cursor.getInt(cursor.getColumnIndex("goods_id")));
            cartGoods.setGoodsPic(cursor.getString(cursor.getColumnIndex("goods_pic")));
            cartGoods.setGoodsName(cursor.getString(cursor.getColumnIndex("goods_name")));
            cartGoods.setGoodsTotalNum(cursor.getInt(cursor.getColumnIndex("goods_total_num")));
            cartGoods.setGoodsPrice(cursor.getDouble(cursor.getColumnIndex("goods_price")));
            cartGoods.setGoodsTotalPrice(cursor.getDouble(cursor.getColumnIndex("goods_total_price")));
        }
        cursor.close();
        database.close();
        return cartGoods;
    }

    @Override
    public void deleteObjectById(Integer id) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "delete from cart_goods where goods_id = ?";
        database.execSQL(sql, new Object[]{id});
        database.close();
    }

    @Override
    public boolean isGoodsExists(Integer goodsId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select *from cart_goods where goods_id=?", new String[]{goodsId + ""});
        boolean is = false;
        // True as soon as one row matches; no column of that row is read.
        if (cursor.moveToNext()) {
            is = true;
        } else {
            is = false;
        }
        cursor.close();
        database.close();
        return is;
    }

    @Override
    public List<CartGoods> queryAllObjs() {
        List<CartGoods> cartGoodsList = new ArrayList<CartGoods>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select *from cart_goods", null);
        // Builds a new CartGoods per row, so an empty table yields an empty list, not null.
        while (cursor.moveToNext()) {
            CartGoods cartGoods = new CartGoods();
            cartGoods.setGoodsId(cursor.getInt(cursor.getColumnIndex("goods_id")));
            cartGoods.setGoodsPic(cursor.getString(cursor.getColumnIndex("goods_pic")));
            cartGoods.setGoodsName(cursor.getString(cursor.getColumnIndex("goods_name")));
            cartGoods.setGoodsTotalNum(cursor.getInt(cursor.getColumnIndex("goods_total_num")));
            cartGoods.setGoodsPrice(cursor.getDouble(cursor.getColumnIndex("goods_price")));
            cartGoods.setGoodsTotalPrice(cursor.getDouble(cursor.getColumnIndex("goods_total_price")));
            cartGoodsList.add(cartGoods);
        }
        cursor.close();
        database.close();
        return cartGoodsList;
    }


}
