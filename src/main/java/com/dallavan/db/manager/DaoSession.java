/*
 * Builds one DAO for each of the four tables, each with its own copy of the master's DaoConfig, so
 * entity caches (identity scopes) belong to this session alone. The DAOs are registered by entity
 * class, which lets generic session calls such as insert, update and queryBuilder find the right
 * DAO. clear empties all four caches.
 */
package com.dallavan.db.manager;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAOs of schema version 3.*/
public class DaoSession extends AbstractDaoSession {

    private final MessageIDBeanDao messageIDBeanDao;
    private final RobotABBeanDao robotABBeanDao;
    private final RobotEBeanDao robotEBeanDao;
    private final RongUserInfoDao rongUserInfoDao;

    private final DaoConfig messageIDIdentityScope;
    private final DaoConfig robotABIdentityScope;
    private final DaoConfig robotEIdentityScope;
    private final DaoConfig rongUserInfoIdentityScope;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched; initIdentityScope then attaches a
        // cache of the requested type to this copy only.
        messageIDIdentityScope = daoConfigMap.get(MessageIDBeanDao.class).clone();
        messageIDIdentityScope.initIdentityScope(type);

        robotABIdentityScope = daoConfigMap.get(RobotABBeanDao.class).clone();
        robotABIdentityScope.initIdentityScope(type);

        robotEIdentityScope = daoConfigMap.get(RobotEBeanDao.class).clone();
        robotEIdentityScope.initIdentityScope(type);

        rongUserInfoIdentityScope = daoConfigMap.get(RongUserInfoDao.class).clone();
        rongUserInfoIdentityScope.initIdentityScope(type);

        messageIDBeanDao = new MessageIDBeanDao(messageIDIdentityScope, this);
        robotABBeanDao = new RobotABBeanDao(robotABIdentityScope, this);
        robotEBeanDao = new RobotEBeanDao(robotEIdentityScope, this);
        rongUserInfoDao = new RongUserInfoDao(rongUserInfoIdentityScope, this);

        // Maps each entity class to its DAO; without this, session.insert(messageIDBean) or
        // queryBuilder(MessageIDBean.class) would have no DAO to use.
        registerDao(MessageIDBean.class, messageIDBeanDao);
        registerDao(RobotABBean.class, robotABBeanDao);
        registerDao(RobotEBean.class, robotEBeanDao);
        registerDao(RongUserInfo.class, rongUserInfoDao);
    }
    
    /**
     * Only drops cached entity objects; database rows are not touched, and later reads load fresh
     * objects.
     */
    public void clear() {
        messageIDIdentityScope.clearIdentityScope();
        robotABIdentityScope.clearIdentityScope();
        robotEIdentityScope.clearIdentityScope();
        rongUserInfoIdentityScope.clearIdentityScope();
    }

    public MessageIDBeanDao getMessageIDBeanDao() {
        return messageIDBeanDao;
    }

    public RobotABBeanDao getRobotABBeanDao() {
        return robotABBeanDao;
    }

    public RobotEBeanDao getRobotEBeanDao() {
        return robotEBeanDao;
    }

    public RongUserInfoDao getRongUserInfoDao() {
        return rongUserInfoDao;
    }

}
