/*
 * Declares an empty class with no fields or methods.
 */
package cn.norravia.db.dao;

public class SqlHelper {

}
