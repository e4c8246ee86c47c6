/*
 * Declares the insert, update, delete and lookup-by-id operations for stored Address records.
 */
package com.mivefen.app.dao;

import com.mivefen.app.bean.Address;

import java.util.List;

public interface AddressDao {

    long insert(Address address);

    List<Long> insertAll(List<Address> addresses);

    int update(Address address);

    int delete(Address address);

    Address findById(String id);
}
