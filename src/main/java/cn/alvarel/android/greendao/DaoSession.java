/*
 * Holds one DAO per entity table for a greenDAO session. Each DAO gets its own copy of the shared
 * config, with an identity scope of the requested type, and is registered under the entity class
 * it maps. clear() empties only those identity scopes.
 */
package cn.alvarel.android.greendao;

import android.database.sqlite.SQLiteDatabase;

import cn.alvarel.android.model.SocketChatModel;
import cn.alvarel.android.model.SortModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig recentDaoConfig;
    private final DaoConfig teacherDaoConfig;
    private final DaoConfig messageDaoConfig;

    private final RecentDao recentDao;
    private final TeacherDao teacherDao;
    private final MessageDao messageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is not shared with other sessions
        // built from the same map; a missing entry makes get return null and the constructor fail.
        recentDaoConfig = daoConfigMap.get(RecentDao.class).clone();
        recentDaoConfig.initIdentityScope(type);

        teacherDaoConfig = daoConfigMap.get(TeacherDao.class).clone();
        teacherDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        recentDao = new RecentDao(recentDaoConfig, this);
        teacherDao = new TeacherDao(teacherDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);

        registerDao(Recent.class, recentDao);
        // The keys are the entity classes, so TeacherDao serves SortModel and MessageDao serves
        // SocketChatModel in generic session calls.
        registerDao(SortModel.class, teacherDao);
        registerDao(SocketChatModel.class, messageDao);
    }
    
    /**
     * Drops cached entity instances only; database rows stay, and later loads read them again.
     */
    public void clear() {
        recentDaoConfig.getIdentityScope().clear();
        teacherDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
    }

    public RecentDao getRecentDao() {
        return recentDao;
    }

    public TeacherDao getTeacherDao() {
        return teacherDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

}
