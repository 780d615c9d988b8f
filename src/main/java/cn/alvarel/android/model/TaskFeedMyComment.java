package cn.alvarel.android.model;

/**
 * The own comment on a task feedback report, as held by TaskFeedReportModel. Nothing in the app
 * reads its members yet.
 */
public class TaskFeedMyComment {
}
