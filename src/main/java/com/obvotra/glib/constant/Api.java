/*
 * Holds the backend endpoint URLs the app calls, one public string constant per server action,
 * grouped by feature area: login and registration, launch and version data, user profile and
 * wallet, monsters and their items and skins, business-area tasks, payment, messages, and the
 * points mall with its orders. Each constant carries only a full URL with no parameters, so
 * callers must add any request data themselves.
 */
package com.obvotra.glib.constant;

/**
 * Every field is a compile-time String constant, so the Java compiler copies its value into each
 * class that reads it; after editing a URL, recompile those classes too, not just this one. All
 * URLs repeat the same scheme, host and "/api/" prefix with no shared base constant, so moving to
 * another server means editing every line. Most paths follow "/api/<module>/<action>". Two
 * constants reuse an action name under different modules: MONSTER_LIST uses login/monsterList and
 * GW_LIST uses monster/monsterList. Swapping them would silently call the other endpoint.
 */
public class Api {
    //登陆模块-验证码登陆
    public static final String CODE_LOGIN = "https://app.backend.example/api/login/mobile";
   //登录模块-密码登陆
    public static final String PSD_LOGIN = "https://app.backend.example/api/login/index";
    //获取验证码
    public static final String GET_CODE = "https://app.backend.example/api/register/sendsms";
    //校验验证码
    public static final String VER_CODE ="https://app.backend.example/api/login/checkPhone";
    //注册
    public static final String REGISTER = "https://app.backend.example/api/register/index";
    //信息完善
    public static final String ADD_INFO = "https://app.backend.example/api/login/perfectInfo" ;
    //首页首屏图
    public static final String GET_LAUNCH = "https://app.backend.example/api/index";
    //忘记密码设置密码
    public static final String SET_PSD = "https://app.backend.example/api/login/resetPwd";
    //获取版本信息
    public static final String GET_VIRSION = "https://app.backend.example/api/index/version";
    //主页面获取整个城市列表
    public static final String GET_CITY = "https://app.backend.example/api/index/regionAll";
    //热门关键字
    public static final String HOT = "https://app.backend.example/api/integral/hotWord";
    //协议
    public static final String XY = "https://app.backend.example/api/index/agreement";
    //绑定怪物
    public static final String SAVE_INFO = "https://app.backend.example/api/monster/saveInfo";
    //怪物列表
    public static final String MONSTER_LIST = "https://app.backend.example/api/login/monsterList";
    //获取个人信息
    public static final String USER_INFO = "https://app.backend.example/api/user/index";
    //修改头像
    public static final String MODIFY_HEAD = "https://app.backend.example/api/user/updateHeadimg";
    //修改个人信息
    public static final String MODIFY_INFO = "https://app.backend.example/api/user/updateUserInfo";
    //图片上传
    public static final String UP_FILE = "https://app.backend.example/api/common/upload";
    //商圈地址相关
    public static final String GET_LOCTION_CITY = "https://app.backend.example/api/v1.index/position";
    /**
     * UP_ADD has no comment of its own and falls under the business-area address comment above. It
     * targets the user/position path. GET_LOCTION_CITY instead uses the versioned "v1.index"
     * segment, so the two paths are not interchangeable.
     */
    public static final String UP_ADD = "https://app.backend.example/api/user/position";
    //个人中心-我的钱包
    public static final String WALLET = "https://app.backend.example/api/user/wallet";
    //个人中心-提现
    public static final String POSTAL = "https://app.backend.example/api/user/withdraw";
    //个人中心-设置首页
    public static final String SET_HOME = "https://app.backend.example/api/user/defaultHome";
    //怪物详情
    public static final String MONSTER_INFO = "https://app.backend.example/api/monster/monsterDetail";
    //物品列表
    public static final String MY_WP = "https://app.backend.example/api/monster/itemList";
    //签约怪物信息
    public static final String QYGW_INFO = "https://app.backend.example/api/monster/contract";
    //签约怪物物品列表
    public static final String QYGW_WP = "https://app.backend.example/api/monster/contractItemList";
    //获取企业皮肤
    public static final String QYGW_PF = "https://app.backend.example/api/monster/skinList";
    //保存皮肤
    public static final String UP_PF = "https://app.backend.example/api/monster/setSkin";
    //上传物品
    public static final String UP_WP = "https://app.backend.example/api/monster/sendItem";
    //签约物品详情
    public static final String WP_EDIT = "https://app.backend.example/api/monster/contractItemDetail";
    //保存签约物品
    public static final String WP_SAVE = "https://app.backend.example/api/monster/contractItemSave";
    //删除物品
    public static final String DEL_WP = "https://app.backend.example/api/monster/delItem";
    //编辑物品
    public static final String EDIT_WP = "https://app.backend.example/api/monster/updateItem";
    //商圈大厅
    public static final String QYDT = "https://app.backend.example/api/index/businessHall";
    //商家详情
    public static final String GS_INFO = "https://app.backend.example/api/index/businessDetail";
    //认证
    public static final String VER = "https://app.backend.example/api/user/identity";
    //我的怪物列表
    public static final String GW_LIST = "https://app.backend.example/api/monster/monsterList";
    //刮刮乐中奖记录
    public static final String DROP_LIST = "https://app.backend.example/api/user/rewardList";
    //刮刮乐核销
    public static final String DROP_VER = "https://app.backend.example/api/user/writeOff";
    //怪物商店
    public static final String GW_SHOP = "https://app.backend.example/api/monster/monsterStore";
    //怪物商店详情
    public static final String GW_SHOP_DETAIL = "https://app.backend.example/api/monster/monsterStoreDetail";
    //怪物发布主界面
    public static final String GWFB = "https://app.backend.example/api/monster/index";
    //怪物发布记录
    public static final String GW_JL_LIST = "https://app.backend.example/api/monster/publishMonsterList";
    //获取分享地址
    public static final String GET_SHARE = "https://app.backend.example/api/index/share";
    //校验任务发布
    public static final String VER_TASK = "https://app.backend.example/api/task/checkPublish";
    //删除怪物发布记录
    public static final String DEL_GW = "https://app.backend.example/api/monster/delPublishMonster";
    //怪物战斗
    public static final String FIRE = "https://app.backend.example/api/monster/fight";
    //挑战怪物主页面
    public static final String GWZZ = "https://app.backend.example/api/monster/war";
    //怪物发布详情
    public static final String MONSTER_DETAIL = "https://app.backend.example/api/monster/publishDetail";
    //怪物广告发布
    public static final String GWZZ_GG = "https://app.backend.example/api/monster/horn";
    //我的任务列表
    public static final String MY_TASK_LIST = "https://app.backend.example/api/task/publishList";
    //删除任务发布记录
    public static final String DEL_TASK = "https://app.backend.example/api/task/delPublishTask";
    //标记任务已完成
    public static final String TASK_UP = "https://app.backend.example/api/task/sendCheck";
    //我的任务详情
    public static final String MY_TASK_DETAIL = "https://app.backend.example/api/task/publishDetail";
    //任务拒绝
    public static final String REJECT_TASK = "https://app.backend.example/api/task/rejectPublish";
    //任务修改审核
    public static final String MODIFY_TASK = "https://app.backend.example/api/task/updatePublish";
    //消息列表
    public static final String MSG_LIST = "https://app.backend.example/api/user/messageList";
    //删除消息
    public static final String DEL_MSG = "https://app.backend.example/api/user/delMessage";
    //商圈信息
    public static final String QYFB = "https://app.backend.example/api/task/businessIndex";
    //发布任务
    public static final String QYFB_UP = "https://app.backend.example/api/task/sendTask";
    //商圈任务列表
    public static final String TASK_LIST = "https://app.backend.example/api/task/taskList";
    //接单
    public static final String TAKE_TASK = "https://app.backend.example/api/task/accept";
    //商圈任务接单列表
    public static final String TASK_JD_LIST = "https://app.backend.example/api/task/userTaskList";
    //任务详情
    public static final String TASK_DETAIL = "https://app.backend.example/api/task/taskDetail";
    //积分下单
    public static final String TAKE_ORDER = "https://app.backend.example/api/integral/newOrder";
    //评价任务
    public static final String PJ_TASK = "https://app.backend.example/api/task/comment";
    //放弃任务
    public static final String JD_TASK_QUIT = "https://app.backend.example/api/task/quit";
    //充值下单
     public static final String CZ = "https://app.backend.example/api/pay/rechargeOrder";
    //支付宝支付
    public static final String GET_ALI_PAY = "https://app.backend.example/api/pay/aliPay";
    //余额支付
    public static final String GET_YUE_PAY = "https://app.backend.example/api/pay/wallet";
    //接单详情
    public static final String JD_TASK_DETAIL = "https://app.backend.example/api/task/userTaskDetail";
    //设置任务失败
    public static final String SET_FAIL = "https://app.backend.example/api/task/setFail";
    //删除刮刮乐奖励
    public static final String DEL_DROP = "https://app.backend.example/api/user/delReward";
    //积分商城
    public static final String JFSC = "https://app.backend.example/api/integral/index";
    //商品详情
    public static final String GOODS_DETAIL = "https://app.backend.example/api/integral/goodsDetail";
    //商品列表
    public static final String JF_GOODS = "https://app.backend.example/api/integral/goodsList";
    //怪物下单
    public static final String TAKE_GW_ORDER = "https://app.backend.example/api/monster/monsterOrder";
    //我的订单列表
    public static final String MY_ORDER = "https://app.backend.example/api/integral/orderList";
    //我的订单详情
    public static final String ORDER_DETAIL = "https://app.backend.example/api/integral/orderDetail";
    //收货
    public static final String ORDER_OVER = "https://app.backend.example/api/integral/confirm";
}
