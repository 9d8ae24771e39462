package com.evmerel.account.base.command;

/** A request sent to the account app; the caller may keep it while the answer is pending. */
public abstract class AbsCommand {
}
