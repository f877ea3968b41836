package com.belmedor.shenzhenxi.utils;

/**
 * URL 接口
 */
public class ServerURL {
    /**
     * Read only once, during static initialization, so the property must be set before anything
     * first touches ServerURL; changing it later has no effect, since every base is final and
     * every URL is already built. This field must stay above the IP_* fields, because their
     * initializers refer to it by simple name and Java rejects such forward references.
     */
    private static final String SERVER=System.getProperty("shenzhenxi.server");//本机替代服务器地址，未设置时用下面的地址
    /**
     * Base for the map analysis endpoints at the end of the class, such as POI search, route
     * planning and transfer analysis. Only this base appends "/iserver/services" to the property
     * value, so the property should name the host root that serves both the map services and the
     * mobile services.
     */
    public static final String IP_MAP=SERVER!=null?SERVER+"/iserver/services":"http://map.transit-gis.example:10521/iserver/services";//地图IP 路径
    /**
     * Base for the account, line and station, favourites, message and travel endpoints. The
     * property value is used unchanged, and the fallback is the same address as IP_BACKSTAGE.
     */
    public static final String IP_MOBILE=SERVER!=null?SERVER:"http://203.0.113.10:22419";//手机端IP 路径
    /**
     * Both bases fall back to the same address, so URLs built on either one, including the
     * backstage paths that are built on IP_MOBILE, reach the same host unless one of these
     * expressions is changed.
     */
    public static final String IP_BACKSTAGE=SERVER!=null?SERVER:"http://203.0.113.10:22419";//后台IP 路径
	
    //第三方登陆
 	public static String url_thirdLogin=IP_MOBILE+"/wifimobileswx-mobile/customer/thirdLogin";
	//登陆
	public static String url_login=IP_MOBILE+"/wifimobileswx-mobile/customer/login";
	//注册
	public static String url_register=IP_MOBILE+"/wifimobileswx-mobile/customer/add";
	//发送验证码
	public static String url_sendCode=IP_MOBILE+"/wifimobileswx-mobile/customer/sendSms";
	//刷新token
	public static String url_firstVisits=IP_MOBILE+"/wifimobileswx-mobile/customer/firstVisits?device=1";
	//收藏路线
	public static String url_addcollectioncircuit=IP_MOBILE+"/wifimobileswx-mobile/collectioncircuit/addcollectioncircuit";
	//取消收藏
	public static String url_updetecollectioncircuit=IP_MOBILE+"/wifimobileswx-mobile/collectioncircuit/updetecollectioncircuit";
	//收藏路线数据
	public static String url_selectcollectioncircuit=IP_MOBILE+"/wifimobileswx-mobile/collectioncircuit/selectcollectioncircuit";
	//获取路线收藏状态
	public static String url_selectcollection=IP_MOBILE+"/wifimobileswx-mobile/collectioncircuit/selectcollection";
	//修改用户信息
	public static String url_updateUser=IP_MOBILE+"/wifimobileswx-mobile/customer/updateCustomer";
	//修改密码
	public static String url_updatePassword=IP_MOBILE+"/wifimobileswx-mobile/customer/updatePwd";
	//忘记密码
	public static String url_forgotpwd=IP_MOBILE+"/wifimobileswx-mobile/customer/forgetPwd";
	//获取历史记录
	public static String url_historyLine=IP_MOBILE+"/wifimobileswx-mobile/lineStation/getHisSearchLines";
	//查询附近线路
	public static String url_getNearLines=IP_MOBILE+"/wifimobileswx-mobile/lineStation/getNearLines";
	//查询附近站点
	public static String url_getNearStations=IP_MOBILE+"/wifimobileswx-mobile/lineStation/getNearStations";
	//查询单条线路详情
	public static String url_getSingleLineDetails=IP_MOBILE+"/wifimobileswx-mobile/lineStation/getSingleLineDetails";
	//根据站点查询经过线路
	public static String url_getStationPassLines=IP_MOBILE+"/wifimobileswx-mobile/lineStation/getStationPassLines";
	//查询所有线路
	public static String url_getAllLines=IP_MOBILE+"/wifimobileswx-mobile/lineStation/getAllLines";
	//保存搜索记录
	public static String url_insertSearchLog=IP_MOBILE+"/wifimobileswx-mobile/lineStation/insertSearchLog";
	//获取车辆实时位置
	public static String url_getBusPosition=IP_MOBILE+"/wifimobileswx-mobile/lineStation/getBusPosition";
	//获取车辆发车信息
	public static String url_queryBusRunMsg=IP_MOBILE+"/wifimobileswx-mobile/lineStation/queryBusRunMsg";
	//附近交通枢纽
	public static String url_trafficHub=IP_MOBILE+"/wifimobileswx-mobile/traffic/listNearTrafficHub";
	//交通枢纽站点配置
	public static String url_listStation=IP_MOBILE+"/wifimobileswx-mobile/traffic/listStation";
	//用户反馈
	public static String url_feedBack=IP_MOBILE+"/wifimobileswx-backstage/interface/suggestion/add";
	
	//获取所有we出游信息
	public static String url_travelList=IP_MOBILE+"/wifimobileswx-backstage/interface/travel/listTravel";
	//获取所有we出游信息
	public static String url_travelListPage=IP_MOBILE+"/wifimobileswx-backstage/interface/travel/listTravelPage";
	//发布wer出游信息
	public static String url_out=IP_MOBILE+"/wifimobileswx-backstage/interface/travel/add";
	//更改发布信息状态
	public static String url_change=IP_MOBILE+"/wifimobileswx-backstage/interface/travel/change";
	//点赞
	public static String url_praise=IP_MOBILE+"/wifimobileswx-backstage/interface/travel/praise";
	//取消点赞
	public static String url_cancelPraise=IP_MOBILE+"/wifimobileswx-backstage/interface/travel/cancelPraise";
	//获取发布从表信息
	public static String url_actList=IP_MOBILE+"/wifimobileswx-backstage/interface/activity/list";
	//获取发布从表信息
	public static String url_actListPage=IP_MOBILE+"/wifimobileswx-backstage/interface/activity/listPage";
	//添加相应活动人数
	public static String url_actAddPerson=IP_MOBILE+"/wifimobileswx-backstage/interface/activity/addActor";
	//查询消息列表
	public static String url_myMessagePage=IP_MOBILE+"/wifimobileswx-mobile/customer/messagePage";
	//查询消息列
	public static String url_myMessage=IP_MOBILE+"/wifimobileswx-mobile/customer/message";
	//删除消息
	public static String url_delMessage=IP_MOBILE+"/wifimobileswx-mobile/customer/deleteMessage";
	//获取公告列表
	public static String url_noticeList=IP_MOBILE+"/wifimobileswx-backstage/interface/notice/list";
	//获取公告列表
	public static String url_noticeListPage=IP_MOBILE+"/wifimobileswx-backstage/interface/notice/listPage";
	//获取列表数据
	public static String url_lostfoundList=IP_MOBILE+"/wifimobileswx-backstage/interface/lost/page";
	//获取列表数据
	public static String url_lostfoundListPage=IP_MOBILE+"/wifimobileswx-backstage/interface/lost/lostPage";
	//获取类型数据
	public static String url_lostfoundType=IP_MOBILE+"/wifimobileswx-backstage/interface/lostType/page";
	//获取地址数据
	public static String url_lostfoundLine=IP_MOBILE+"/wifimobileswx-backstage/interface/lostType/line";
	//提交数据
	public static String url_addLostFound =  IP_MOBILE+"/wifimobileswx-backstage/interface/lost/registerLost";
	//上传图片
	public static String url_uploadImg = IP_MOBILE+"/wifimobileswx-backstage/interface/common/upload";
	//提交信息单张图片
	public static String url_uploadSingle = IP_MOBILE+"/wifimobileswx-backstage/interface/common/uploadSingle";
	//关于app
	public static String url_about=IP_MOBILE+ "/wifimobileswx-mobile/appManage/info";
	//意见反馈
	public static String url_feedbacks=IP_MOBILE+ "/wifimobileswx-mobile/feedbacks";
	//获取意见提交选项
	public static String url_options=IP_MOBILE+ "/wifimobileswx-mobile/feedbacks/options";
	//获取融云token
	public static String url_getRongyunToken=IP_MOBILE+ "/wifimobileswx-backstage/interface/online/register";
	//获取广告图片
	public static String url_adImage=IP_BACKSTAGE+ "/wifimobileswx-backstage/interface/advertisement/page";
	//更新
	public static String url_update=IP_BACKSTAGE+ "/wifimobileswx-backstage/interface/version/update";
	//积分商城
	public static String url_prolist=IP_BACKSTAGE+ "/wifimobileswx-backstage/interface/commodity/list";
	//添加收货地址
	public static String url_addorder=IP_BACKSTAGE+ "/wifimobileswx-backstage/interface/commodity/addOrder";
	//获取积分兑换表
	public static String url_orderList=IP_BACKSTAGE+ "/wifimobileswx-backstage/interface/commodity/getCommodityExchangeByCustomer_id";
	//签到、积分
	public static String url_sign=IP_BACKSTAGE+ "/wifimobileswx-backstage/interface/sign/sign";
	
	
	/************地图接口**************/
	//poi 搜索
	public static String url_poisearch=IP_MAP+ "/map-China2014spr/rest/maps/China";
	//mapTraffic 集成接口
	public static String url_mapTraffic=IP_MAP+ "/traffictransferanalyst-TM440300/restjsr/traffictransferanalyst/transferNetwork-TM440300";
	//路线规划
	public static String url_excutePath=IP_MAP+ "/transportationanalyst-TM440300/rest/networkanalyst/RoadNetwork@TM440300";
	//poi 搜索
	public static String url_poitoAddress=IP_MAP+ "/map-TrafficAnalystPOI/rest/maps/TrafficAnalystPOI";
	//自动完成
	public static String url_getpoilike=IP_MAP+ "/data-TrafficAnalystPOI/rest/data";
	
}
