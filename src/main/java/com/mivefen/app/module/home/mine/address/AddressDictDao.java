/*
 * Reads a region hierarchy from the single table address_dict in the database file address.db,
 * where each row points to its parent through parentId. Provinces are the rows whose parentId is
 * 0. Cities, districts and towns are fetched by passing the id of a row from the level above. The
 * constructor opens the database once, and every query method then reuses that handle. Each query
 * method copies the id, code and name of each row into a new object, closes its cursor and returns
 * the list, which is empty when nothing matches.
 */
package com.mivefen.app.module.home.mine.address;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivefen.app.util.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class AddressDictDao {
    /**
     * Opened once in the constructor and shared by all four query methods, none of which closes
     * it.
     */
    private SQLiteDatabase database;

    public AddressDictDao(Context context) {
        // init must run before getInstance, because the manager needs the context before it can
        // hand out the database.
        DatabaseManager.init(context);
        DatabaseManager manager = DatabaseManager.getInstance();
        this.database = manager.openDatabase("address.db");
    }

    public List<Province> getProvinces() {
        List<Province> arrayList = new ArrayList<>();
        // The bound argument is the text "0", so this returns only the top-level rows; there is no
        // ORDER BY, so the list follows whatever order SQLite returns.
        Cursor rawQuery = this.database.rawQuery("select * from address_dict where parentId=?", new String[]{String.valueOf(0)});
        while (rawQuery.moveToNext()) {
            Province province = new Province();
            province.id = rawQuery.getInt(rawQuery.getColumnIndex("id"));
            province.code = rawQuery.getString(rawQuery.getColumnIndex("code"));
            province.name = rawQuery.getString(rawQuery.getColumnIndex("name"));
            arrayList.add(province);
        }
        // Closing after the loop frees the cursor; the list already holds plain copies of the
        // column values.
        rawQuery.close();
        return arrayList;
    }

    public List<City> getCities(int i) {
        List<City> arrayList = new ArrayList<>();
        // For example, getCities(5) returns every row whose parentId is 5, normally the children
        // of the province with id 5.
        Cursor rawQuery = this.database.rawQuery("select * from address_dict where parentId=?", new String[]{String.valueOf(i)});
        while (rawQuery.moveToNext()) {
            City city = new City();
            city.id = rawQuery.getInt(rawQuery.getColumnIndex("id"));
            city.code = rawQuery.getString(rawQuery.getColumnIndex("code"));
            city.name = rawQuery.getString(rawQuery.getColumnIndex("name"));
            arrayList.add(city);
        }
        rawQuery.close();
        return arrayList;
    }

    public List<County> getDistricts(int i) {
        List<County> arrayList = new ArrayList<>();
        // Runs the same query as getCities; the level is decided only by the id passed in, and
        // here only the element type differs.
        Cursor rawQuery = this.database.rawQuery("select * from address_dict where parentId=?", new String[]{String.valueOf(i)});
        while (rawQuery.moveToNext()) {
            County county = new County();
            county.id = rawQuery.getInt(rawQuery.getColumnIndex("id"));
            county.code = rawQuery.getString(rawQuery.getColumnIndex("code"));
            county.name = rawQuery.getString(rawQuery.getColumnIndex("name"));
            arrayList.add(county);
        }
        rawQuery.close();
        return arrayList;
    }

    public List<RegionItem> getTowns(int i) {
        List<RegionItem> arrayList = new ArrayList<>();
        // A county id yields its town rows, wrapped as RegionItem rather than a dedicated type.
        Cursor rawQuery = this.database.rawQuery("select * from address_dict where parentId=?", new String[]{String.valueOf(i)});
        while (rawQuery.moveToNext()) {
            RegionItem regionItem = new RegionItem();
            regionItem.id = rawQuery.getInt(rawQuery.getColumnIndex("id"));
            regionItem.code = rawQuery.getString(rawQuery.getColumnIndex("code"));
            regionItem.name = rawQuery.getString(rawQuery.getColumnIndex("name"));
            arrayList.add(regionItem);
        }
        rawQuery.close();
        return arrayList;
    }
}
