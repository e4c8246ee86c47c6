package com.mivefen.app.dao;

import com.mivefen.app.bean.ContactUser;

import java.util.List;

/**
 * Contacts can be looked up by their own id, by userId or by ownerId.
 */
public interface ContactUserDao {

    long insert(ContactUser contactUser);

    List<Long> insertAll(List<ContactUser> contactUsers);

    int update(ContactUser contactUser);

    int updateByIdAndFlag(String id,int flag);

    int deleteById(String id);

    ContactUser findById(String id);

    List<ContactUser> findByUserId(String userId);

    List<ContactUser> findByOwnerId(String ownerId);

    List<ContactUser> findAll();
}
