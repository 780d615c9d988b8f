package cn.alvarel.android.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.model.RecentContantModel;
import cn.alvarel.android.model.SocketChatModel;
import cn.alvarel.android.model.SortModel;
import cn.alvarel.android.utils.Utils;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Process-wide singleton around one greenDAO database per school and user.
 */
public class Helper {


    /**
     * Name fixed at construction, e.g. school code "S1" and user id 42 give "alvarel_2c_S1_42";
     * school and user must be set before the first getInstance.
     */
    private String DataBaseName = "alvarel_2c_"+ K12Application.getInstance().getSchool().getSchoolCode()+"_"+ K12Application.getInstance().getUser_2().getUserId();

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private Context mContext;

    private SQLiteDatabase db;

    private static volatile Helper mHelper;

    private Helper(Context ct){
        this.mContext = ct;
    }

    /**
     * Double-checked locking on a volatile field; only the first caller's context is kept, later
     * ones are ignored.
     */
    public static Helper getInstance(Context ct){
        if(mHelper == null){
            synchronized (Helper.class){
                if(mHelper == null){
                    mHelper = new Helper(ct);
                }
            }
        }
        return mHelper;
    }

    /**
     * Only drops the static reference; the next getInstance creates a new Helper named for the
     * current user.
     */
    public void clearHelper(){
        if(mHelper != null){
            mHelper = null;
        }
    }

    /**
     * The database is opened lazily on the first DAO access.
     */
    private TeacherDao getTeacherDao(){
        if(daoSession == null){
            setupDatabase();
        }
        return daoSession.getTeacherDao();
    }

    private MessageDao getMessageDao(){
        if(daoSession == null){
            setupDatabase();
        }
        return daoSession.getMessageDao();
    }

    private RecentDao getRecentDao(){
        if(daoSession == null){
            setupDatabase();
        }
        return daoSession.getRecentDao();
    }

    /**
     * 设置Database
     */
    private void setupDatabase() {
        // On a schema version change, DevOpenHelper drops and recreates all tables, so stored data
        // does not survive an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext, DataBaseName, null);
        //获取可写数据库
        db = helper.getWritableDatabase();
        //获取数据库对象
        daoMaster = new DaoMaster(db);
        //获取Dao对象管理者
        daoSession = daoMaster.newSession();
    }

    /**
     * 插入或替换老师名单
     */
    public void insertTeacher2Table(List<SortModel> teacherList){
        getTeacherDao().insertOrReplaceInTx(teacherList);
    }

    /**
     * 查询老师列表
     */
    public List<SortModel> getAllList() {
        return getTeacherDao().queryBuilder().list();
    }

    /**
     * 获取数据库总数据数
     */
    public long getTeacherDataSize(){
        return getTeacherDao().count();
    }

    public SortModel getTeacherById(String id){
        SortModel list = null;
        try{
            // uniqueOrThrow throws DaoException for no row or several rows; both cases return
            // null.
            list = getTeacherDao().queryBuilder().where(TeacherDao.Properties.Teacher_id.eq(id)).uniqueOrThrow();
        }catch (DaoException e){
            // 未找到时返回null
        }
        return list;
    }

    /**
     * 是否存在该TeacherId；
     * @param teacherId
     * @return
     */
    public boolean isHaveTeaId(String teacherId) {
        QueryBuilder<SortModel> queryBuilder = getTeacherDao().queryBuilder();
        queryBuilder.where(TeacherDao.Properties.Teacher_id.eq(teacherId));
        queryBuilder.buildCount().count();
        if(queryBuilder.buildCount().count()>0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 根据SendId和RecId查询历史消息
     * @param send_id
     * @param sqlOffset
     * @return
     */
    public List<SocketChatModel> getHistoryMessage(String send_id,int sqlOffset){
        // Page size 10, newest first: sqlOffset 2 takes rows 20 to 29, which are then re-sorted
        // oldest first for display.
        List<SocketChatModel> list = sortMessageList(getMessageDao().queryBuilder().offset(sqlOffset*10)
                .whereOr(MessageDao.Properties.SendId.eq(send_id), MessageDao.Properties.RecId.eq(send_id))
                .orderDesc(MessageDao.Properties.Date).limit(10).list());
        return list;
    }

    /**
     * 获取历史消息页数（每页10条）
     */
    public int getMessageCountById(String id){
        // Integer division drops a partial page: 25 messages give 2, 9 give 0.
        int size = getMessageDao().queryBuilder().whereOr(MessageDao.Properties.SendId.eq(id),
                MessageDao.Properties.RecId.eq(id)).build()
                .list().size();
        return size/10;
    }

    /**
     * 更新消息状态
     * @param chatModel
     */
    public void updateMsgStatus(SocketChatModel chatModel){
        // insertOrReplace overwrites the whole row with the same key.
        getMessageDao().insertOrReplace(chatModel);
    }

    /**
     * 更新消息点击发送
     * @param chatModel
     */
    public void updateMsgResend(SocketChatModel chatModel){
        getMessageDao().insertOrReplace(chatModel);
    }

    /**
     * 判断消息列表是否已经存在MsgId
     * @param msgId
     * @return
     */
    public boolean isHaveMsgId(String msgId){
        QueryBuilder<SocketChatModel> queryBuilder = getMessageDao().queryBuilder();
        queryBuilder.where(MessageDao.Properties.MsgId.eq(msgId));
        queryBuilder.buildCount().count();
        if(queryBuilder.buildCount().count()>0){
            return true;
        }else {
            return false;
        }
    }

    public ArrayList<String> getMsgImgs(String uid){
        ArrayList<String> imgs = new ArrayList<>();
        // Type "2" filters image messages; ascending date order must match getImgPosition so
        // indexes line up.
        List<SocketChatModel> imagelists = getMessageDao().queryBuilder().whereOr(MessageDao.Properties.SendId.eq(uid), MessageDao.Properties.RecId.eq(uid))
                .where(MessageDao.Properties.Type.eq("2")).orderAsc(MessageDao.Properties.Date).build().list();
        for(int i = 0;i<imagelists.size();i++){
            imgs.add(Utils.judgeImageUrl(imagelists.get(i).getContent()));
        }
        return imgs;
    }

    /**
     * Same query and order as getMsgImgs; returns 0 when the id is not found, the same as the
     * first image.
     */
    public int getImgPosition(String imMsgId,String uid){
        int position = 0;
        List<SocketChatModel> imagelists = getMessageDao().queryBuilder().whereOr(MessageDao.Properties.SendId.eq(uid), MessageDao.Properties.RecId.eq(uid))
                .where(MessageDao.Properties.Type.eq("2")).orderAsc(MessageDao.Properties.Date).build().list();
        for(int i = 0;i<imagelists.size();i++){
            if(imMsgId.equals(imagelists.get(i).getMsgId())){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 插入一条新消息
     */
    public void insetMessage(SocketChatModel socketChatModel){
        getMessageDao().insert(socketChatModel);
        // Incoming message: the recent row is keyed by the sender, with unread starting at "1" or
        // increasing by one, e.g. "3" becomes "4". Outgoing message: the row is keyed by the
        // receiver and unread is reset to "0".
        if(!socketChatModel.getSendId().equals(String.valueOf(K12Application.getInstance().getUser_2().getUserId()))){
            if(!isHaveRecId(socketChatModel.getSendId())){
                insertRecent(new Recent(socketChatModel.getSendId(),socketChatModel.getMsgId(),"1"));
            }else {
                int unreadCount = getUnreadCount(socketChatModel.getSendId());
                unreadCount+=1;
                getRecentDao().update(new Recent(socketChatModel.getSendId(),socketChatModel.getMsgId(),String.valueOf(unreadCount)));
            }

        }else {
            insertRecent(new Recent(socketChatModel.getRecId(),socketChatModel.getMsgId(),"0"));
        }
    }

    /**
     * 判断最新联系人是否已经存在RcId
     * @param RecId
     * @return
     */
    public boolean isHaveRecId(String RecId){
        QueryBuilder<Recent> queryBuilder = getRecentDao().queryBuilder();
        queryBuilder.where(RecentDao.Properties.Id.eq(RecId));
        queryBuilder.buildCount().count();
        if(queryBuilder.buildCount().count()>0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取未读消息
     * @param uid
     * @return
     */
    public int getUnreadCount(String uid){
        int unreadCount = 0;
        // A new session gives a fresh identity scope, so the count is read from the database; this
        // also replaces the session used by all later calls.
        daoSession = daoMaster.newSession();
         Recent socketChatModel = daoSession.getRecentDao().queryBuilder().where(RecentDao.Properties.Id.eq(uid)).build().uniqueOrThrow();
        String unread = socketChatModel.getUnread();
        // Null or empty unread counts as 0; non-numeric text makes Integer.valueOf throw.
        if(!TextUtils.isEmpty(unread)){
            unreadCount = Integer.valueOf(unread);
        }
        return unreadCount;
    }

    /**
     * 插入最新联系人
     * @param recent
     */
    public void insertRecent(Recent recent){
        getRecentDao().insertOrReplace(recent);
    }

    /**
     * 查询最新联系人
     */
    public ArrayList<RecentContantModel> queryRecentList(){
        ArrayList<RecentContantModel> recents = new ArrayList<>();
        List<Recent> recentLists = getRecentDao().queryBuilder().build().list();
        for(int i = 0;i<recentLists.size();i++){
            String send_id = recentLists.get(i).getId();
            String msg_id = recentLists.get(i).getMsg_id();
            String unread = recentLists.get(i).getUnread();
            SocketChatModel chatModel = getMessageDao().queryBuilder().where(MessageDao.Properties.MsgId.eq(msg_id)).unique();
            SortModel sortModel = getTeacherDao().queryBuilder().where(TeacherDao.Properties.Teacher_id.eq(send_id)).unique();
            // Recent entries without both a matching message and a teacher row are skipped.
            if(chatModel!=null&&sortModel!=null){
                RecentContantModel recentContantModel = new RecentContantModel();
                recentContantModel.setId(sortModel.getTeacher_id());
                recentContantModel.setMsgId(chatModel.getMsgId());
                recentContantModel.setName(sortModel.getName());
                recentContantModel.setAvartar(sortModel.getAvatar());
                recentContantModel.setSex(sortModel.getSex());
                recentContantModel.setContent(chatModel.getContent());
                recentContantModel.setType(chatModel.getType());
                recentContantModel.setDate(chatModel.getDate());
                recentContantModel.setUnreadCount(unread);
                recents.add(recentContantModel);
            }
        }

        return recents;
    }

    /**
     * 删除最近联系人
     * @param RecId
     */
    public void deleteRecentById(String RecId){
         getRecentDao().deleteByKey(RecId);
    }
    /**
     * 更新最近联系人
     */
    public void updateRecetUnread(String recId){
        SocketChatModel socketChatModel = getMessageDao().queryBuilder().where(MessageDao.Properties.MsgId.eq(recId))
                .orderDesc(MessageDao.Properties.Date).limit(1).unique();
        getRecentDao().update(new Recent(socketChatModel.getSendId(),socketChatModel.getMsgId(),"0"));
    }
    /**
     * 删除数据库“老师名单”所有数据；
     */
    public void deleteAllData(){
        // Only the teacher table is emptied; messages and recent contacts remain.
        getTeacherDao().deleteAll();
    }

    private static List<SocketChatModel> sortMessageList(List<SocketChatModel> socketChatModels){

        Collections.sort(socketChatModels, new Comparator<SocketChatModel>() {
            @Override
            public int compare(SocketChatModel o1, SocketChatModel o2) {
                // Dates are numeric strings; a non-numeric one makes parseLong throw. The list is
                // ordered oldest first.
                Long o1Time = Long.parseLong(o1.getDate());
                Long o2Time = Long.parseLong(o2.getDate());
                return o1Time>o2Time?1:(o1Time.equals(o2Time)?0:-1);
            }
        });


        return socketChatModels;

    }

}
