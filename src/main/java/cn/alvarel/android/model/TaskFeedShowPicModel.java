package cn.alvarel.android.model;

/**
 * A shown picture of a task feedback report, as listed by TaskFeedReportModel. Nothing in the app
 * reads its members yet.
 */
public class TaskFeedShowPicModel {
}
