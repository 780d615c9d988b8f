package cn.alvarel.android.model;

/**
 * The chat socket login that K12Application keeps a slot for; no code fills or reads it yet, so
 * it has no members.
 */
public class SocketLoginModel {
}
