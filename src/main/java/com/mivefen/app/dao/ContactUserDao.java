package com.mivefen.app.dao;

import com.mivefen.app.bean.ContactUser;

import java.util.List;

/**
 * Contacts can be looked up by their own id or by phone number, searched by name, or listed as
 * the followed ones.
 */
public interface ContactUserDao {

    long insert(ContactUser contactUser);

    List<Long> insertAll(List<ContactUser> contactUsers);

    int update(ContactUser contactUser);

    int updateBlacklistFlag(String id,int flag);

    int deleteById(String id);

    ContactUser findById(String id);

    List<ContactUser> searchByName(String name);

    List<ContactUser> findByPhoneNumber(String phoneNumber);

    List<ContactUser> findFollowed();
}
