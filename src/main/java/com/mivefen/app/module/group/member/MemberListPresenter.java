/*
 * Ties MemberListFragment to BasePresenter without adding any behaviour of its own.
 */
package com.mivefen.app.module.group.member;

import com.mivefen.app.module.base.BasePresenter;

public class MemberListPresenter extends BasePresenter<MemberListFragment>
{
}
