/*
 * Declares the Member storage operations: list-based insert, update and delete, lookups by group
 * id, user id, or group id with a name, a name change by uid, and deletes by group or by group and
 * user.
 */
package com.mivefen.app.dao;

import com.mivefen.app.bean.Member;

import java.util.List;

public interface MemberDao {

    List<Long> insertMembers(List<Member> members);

    int updateMembers(List<Member> members);

    int deleteMembers(List<Member> members);

    List<Member> getMembersByGroupId(String groupId);

    List<Member> getMembersByUserId(String userId);

    int deleteMembersByGroupId(String groupId);

    List<Member> getMembersByGroupAndName(String groupId, String name);

    int updateMemberName(String uid, String name);

    int deleteMembersByGroupAndUser(String groupId, String userId);
}
