/*
 * Holds the app's fixed settings, plus the shared catalogues of menu entries that are built once
 * when the class is first loaded. Static initializers run in textual order. The server base is
 * read first, the URL constants are concatenated from it, and then three static blocks fill the
 * entry lists, the default branch column table and the search label map. Several arrays are
 * parallel and must be read with the same index, so their lengths have to stay equal. The
 * collections are public and non-final, so every reader sees the same instances.
 */
package com.fenvovan.ldez.utils;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.UrlModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.kjframe.KJDB;

/**
 * 公共的配置信息
 */

public class Config {

    /**
     * These five page addresses are used as written, with no SERVER prefix, so the ldez.server
     * property does not affect them.
     */
    public static final String[] SERVICE_URLS = {
            "http://zwfw.nmg.gov.cn/city_index?regionCode=150782000000&record=istrue",
            "http://zwfw.nmg.gov.cn/handle_affairs?workType=personal&regionCode=150782000000&&record=istrue",
            "http://zwfw.nmg.gov.cn/handle_affairs?workType=corporation&regionCode=150782000000&record=istrue",
            "http://zwfw.nmg.gov.cn/city_index?regionCode=150782000000&record=istrue",
            "http://zwfw.nmg.gov.cn/city_index?regionCode=150782000000&record=istrue",
            };

    public static final int[] favorTypes = {0,1,2,3};

    /**
     * Parallel with StatusColor and StatusBrand: a status value n picks entry n from all three, so
     * the valid values are 0 to 6. For example, status 3 gives the label "已回复", the colour
     * "#39c052" and DefaultBootstrapBrand.SUCCESS.
     */
    public static final String[] ThreadStatus = {"未审核", "新信件", "处理中", "已回复", "已办结", "再追问", "已解决"};
    /**
     * Indexed by question type: index 0 is the label for an undefined type, and 1 to 3 are the
     * real kinds.
     */
    public static final String[] Questions ={"未定义", "咨询", "投诉", "建议"};
    /**
     * The colours mix the eight-digit alpha form and the six-digit opaque form. Adding a status
     * means adding one entry here and one in ThreadStatus and StatusBrand at the same index. In
     * StatusBrand, indexes 0 and 1 share REGULAR, and 2 and 6 share INFO.
     */
    public static final String[] StatusColor = {"#FFCCCCCC", "#FFFF0000", "#FF6666FF", "#39c052", "#d81e06", "#FFFF0000", "#1195db"};
    public static final BootstrapBrand[] StatusBrand = {DefaultBootstrapBrand.REGULAR, DefaultBootstrapBrand.REGULAR, DefaultBootstrapBrand.INFO, DefaultBootstrapBrand.SUCCESS, DefaultBootstrapBrand.DANGER, DefaultBootstrapBrand.WARNING, DefaultBootstrapBrand.INFO};

    /**
     * Parallel with InterCollStatusColor: three states, indexed 0 to 2.
     */
    public static final String[] InterCollStatus = {"等待征集", "正在征集", "征集结束"};
    public static final String[] InterCollStatusColor = {"#FF6666FF", "#FFFF0000", "#FF6666FF"};

    // 日期格式字符串
    public static final String DATE_STR = "MM-dd";
    /**
     * Pattern strings kept alongside the SimpleDateFormat instances further down. DETAIL_STR
     * includes the year while the DETAIL formatter does not, so the two are not interchangeable.
     */
    public static final String DETAIL_STR = "yyyy-MM-dd HH:mm";
    public static final String YEAR_STR = "yyyy-MM-dd";


    // 各分支标题栏的图片
    public static final int[] TITLE_IMAGES = {
            R.drawable.logo_xc, R.drawable.logo_xz, R.drawable.logo_ng, R.drawable.logo_lx, R.drawable.logo_gd,
            R.drawable.logo_jinxian, R.drawable.logo_jx,R.drawable.logo_jd
    };
    // 各分支侧边栏的图片
    public static final int[] SIDE_IMAGES = {
            R.drawable.side_xc, R.drawable.side_xz, R.drawable.side_ng, R.drawable.side_lx, R.drawable.side_gd,
            R.drawable.side_jinxian, R.drawable.side_jx,R.drawable.side_jd
    };
    //Sp保存信息名称 2.
    public static final String SP_NAME = "sp_data";



    // 1. 用户数据中心：网络的http地址；服务器地址取自系统属性 ldez.server
    public static final String SERVER = System.getProperty("ldez.server", "http://203.0.113.26:8001/");
    /**
     * Each of these is concatenated once at class load. SERVER must therefore end with "/", as the
     * default does, or the path runs straight onto the host. Changing the system property after
     * Config has loaded has no effect on these values.
     */
    public static final String GovInfo_PICTURE = SERVER + "api/Contents?channelId=59223495ceab06173161197f&image=true&pageSize=4";
    public static final String GovInfo_NEWS2 = SERVER + "api/Contents?channelId=609b9a422fdc8e0413000029&pageSize=4";
    public static final String GovInfo_NEWS = SERVER + "api/Contents?channelId=609b9a582fdc8eb40f000029&pageSize=4";
    public static final String GovInfo_NOTICE = SERVER + "api/Contents?channelId=59228ff5ceab06014861197f&pageSize=4";
    /**
     * HOST is SERVER followed by "api/", so with a slash-terminated server it also ends with "/".
     */
    public static final String HOST = SERVER + "api/";

    /**
     * These lists are declared before the first static block so they already exist when it fills
     * them. Moving that block above these declarations would make the fill methods hit null lists
     * during class loading.
     */
    public static List<UrlModel> homInfo1=new ArrayList<>();
    public static List<UrlModel> homInfo2=new ArrayList<>();
    public static List<UrlModel> cityInfo1=new ArrayList<>();
    public static List<UrlModel> cityInfo2=new ArrayList<>();
    public static List<UrlModel> serviceInfo=new ArrayList<>();
    /**
     * Holds one inner list per group, in the order public2 adds them. Index 0 has four entries,
     * index 1 has five, index 2 has four, and indexes 3 to 5 have two each.
     */
    public static List<List<UrlModel>> informations2 = new ArrayList<>();
    static {
        // 初始化各栏目列表
        homInfo1();
        // Each fill method appends without clearing. Because they are public, calling one again
        // later duplicates its entries.
        homInfo2();
        cityInfo1();
        cityInfo2();
        serviceInfo();
        public2();
    }


    /**
     * The second UrlModel argument takes different forms across these lists: a relative query
     * path, a bare id, or a complete external link. The ContentType passed with it is the only
     * marker here that tells them apart. Entries that carry a drawable id use the four-argument
     * form.
     */
    public static void homInfo1(){
        homInfo1.add(new UrlModel("工作动态", "Contents/?_id=5ec349e158ce57300c00480f", ContentType.Content));
        homInfo1.add(new UrlModel("重要通知", "jsonContent/?_id=5ec25ce258ce57300c0061cc", ContentType.Content));
    }
    /**
     * Seven entries, each pairing a bare id with ContentType.ContentDetail and an icon resource.
     */
    public static void cityInfo1(){
        cityInfo1.add(new UrlModel("市域概况", "5923cc4bceab06b248611981", R.drawable.icon_city, ContentType.ContentDetail));
        cityInfo1.add(new UrlModel("经济发展", "5923cd6fceab06844d61197f", R.drawable.icon_money, ContentType.ContentDetail));
        cityInfo1.add(new UrlModel("交通运输", "5923cd39ceab06254d61197f", R.drawable.icon_traffic, ContentType.ContentDetail));
        cityInfo1.add(new UrlModel("自然地理", "5923cce9ceab061b4b61197f", R.drawable.icon_nature, ContentType.ContentDetail));
        cityInfo1.add(new UrlModel("社会事业", "5923cd8bceab067b4c61197f", R.drawable.icon_business, ContentType.ContentDetail));
        cityInfo1.add(new UrlModel("人口民族", "5923cd04ceab06954b61197f", R.drawable.icon_nation, ContentType.ContentDetail));
        cityInfo1.add(new UrlModel("历史沿革", "5923cc98ceab06de4961197f", R.drawable.icon_history, ContentType.ContentDetail));
    }

    /**
     * Six entries, each a channelId query path typed as ContentType.Content with its own icon.
     */
    public static void cityInfo2(){
        cityInfo2.add(new UrlModel("吃", "Contents?channelId=592528f5ceab06166661197f", R.drawable.eat, ContentType.Content));
        cityInfo2.add(new UrlModel("住", "Contents?channelId=5925290cceab06416561197f", R.drawable.zhu, ContentType.Content));
        cityInfo2.add(new UrlModel("行", "Contents?channelId=5925291dceab06796661197f", R.drawable.travel, ContentType.Content));
        cityInfo2.add(new UrlModel("游", "Contents?channelId=59252935ceab06996261197f", R.drawable.go, ContentType.Content));
        cityInfo2.add(new UrlModel("购", "Contents?channelId=5925294bceab06bb6761197f", R.drawable.buy, ContentType.Content));
        cityInfo2.add(new UrlModel("娱", "Contents?channelId=5925295aceab06ed6661197f", R.drawable.play, ContentType.Content));
    }

    /**
     * Most entries are ContentDetail ids. The entry typed ContentType.Url holds a complete link
     * and is the only Url-typed entry in this class.
     */
    public static void serviceInfo(){
        serviceInfo.add(new UrlModel("联系电话", "5f5f16112fdc8ef833000003", ContentType.ContentDetail));
        serviceInfo.add(new UrlModel("核酸检测", "https://mp.weixin.qq.com/s/dFl2FwRlXI3ngpXag3A97w", ContentType.Url));
        serviceInfo.add(new UrlModel("客运时刻", "5c6660995a8e2b803b000001", ContentType.ContentDetail));
        serviceInfo.add(new UrlModel("列车时刻", "5f9f67c32fdc8efc1a000000", ContentType.ContentDetail));
        serviceInfo.add(new UrlModel("公交线路", "5c6622385a8e2b6002000000", ContentType.ContentDetail));
        serviceInfo.add(new UrlModel("航空时刻", "5f9fadba2fdc8e7c17000002", ContentType.ContentDetail));
        serviceInfo.add(new UrlModel("电子地图", "5939274bceab06f53d61197f", ContentType.ContentDetail));
    }

    /**
     * Four titles, matching homInfo2's four entries by position.
     */
    public static final String[] homeInfo2Title = {"党务公开", "政务公开", "财务公开", "村（居）务公开 "};
    public static final String[] homeTitle = {"办事服务", "政务公开", "市情概况", "新闻动态", "互动交流"};

    /**
     * The codes 30000, 40000 and 50000 are the same ones given to 党务公开, 政务公开 and 财务公开 in the
     * default branch column table below, so a change here should be mirrored there.
     */
    public static void homInfo2(){
        homInfo2.add(new UrlModel("党务公开", "jsonList/?code=30000", ContentType.OpennessContent));
        homInfo2.add(new UrlModel("政务公开", "jsonList/?code=40000", ContentType.OpennessContent));
        homInfo2.add(new UrlModel("财务公开", "jsonList/?code=50000", ContentType.OpennessContent));
        homInfo2.add(new UrlModel("村（居）务公开", "jsonList/?code=12", ContentType.OpennessContent));
    }

    // 各栏目下的子栏目分组
    public static void public2(){

        // Each group is a fresh local list that is added to informations2 once it is complete. The
        // order of the groups here defines the index used to reach each one.
        List<UrlModel> publics2 = new ArrayList<>();
        publics2.add(new UrlModel("建言献策", "apiContent/?channel=5ecf0ff67f8b9ac604d91ad1", ContentType.Content));
        publics2.add(new UrlModel("调查研究", "apiContent/?channel=5ecf0ff67f8b9ac604d91ad2", ContentType.Content));
        publics2.add(new UrlModel("社情民意", "apiContent/?channel=5ecf0ff67f8b9ac604d91ad3", ContentType.Content));
        publics2.add(new UrlModel("专委会工作", "apiContent/?channel=5ecf0ff67f8b9ac604d91ad4", ContentType.Content));
        informations2.add(publics2);

        List<UrlModel> ruraodReso = new ArrayList<>();
        ruraodReso.add(new UrlModel("新农村建设", "apiContent/?channel=5ecf102e7f8b9ac404c3a1bf", ContentType.Content));
        ruraodReso.add(new UrlModel("社区服务", "apiContent/?channel=5ecf102e7f8b9ac404c3a1c0", ContentType.Content));
        ruraodReso.add(new UrlModel("烛光行动", "apiContent/?channel=5ecf102e7f8b9ac404c3a1c1", ContentType.Content));
        ruraodReso.add(new UrlModel("帮教工作", "apiContent/?channel=5ecf102e7f8b9ac404c3a1c2", ContentType.Content));
        ruraodReso.add(new UrlModel("脱贫攻坚民主监督", "apiContent/?channel=5ecf102e7f8b9ac404c3a1c3", ContentType.Content));
        informations2.add(ruraodReso);

        List<UrlModel> deputyRoads = new ArrayList<>();
        deputyRoads.add(new UrlModel("工作动态", "apiContent/?channel=5ecf10647f8b9ae605872f1d", ContentType.Content));
        deputyRoads.add(new UrlModel("盟史研究", "apiContent/?channel=5ecf10647f8b9ae605872f1f", ContentType.Content));
        deputyRoads.add(new UrlModel("理论研究", "apiContent/?channel=5ecf10647f8b9ae605872f20", ContentType.Content));
        deputyRoads.add(new UrlModel("学习资料", "apiContent/?channel=5ecf10647f8b9ae605872f21", ContentType.Content));
        informations2.add(deputyRoads);

        List<UrlModel> deputyReso = new ArrayList<>();
        deputyReso.add(new UrlModel("工作动态", "apiContent/?channel=5ecf108c7f8b9ac60464cc05", ContentType.Content));
        deputyReso.add(new UrlModel("监督委员会", "apiContent/?channel=5ecf108c7f8b9ac60464cc07", ContentType.Content));
        informations2.add(deputyReso);

        List<UrlModel> rightReso = new ArrayList<>();
        rightReso.add(new UrlModel("机关建设", "apiContent/?channel=5ecf10b17f8b9a4a01554381", ContentType.Content));
        rightReso.add(new UrlModel("机关风貌", "apiContent/?channel=5ecf10b17f8b9a4a01554382", ContentType.Content));
        informations2.add(rightReso);

        List<UrlModel> partyRoads = new ArrayList<>();
        partyRoads.add(new UrlModel("盟员风采", "apiContent/?channel=5ecf10d77f8b9a33070e8c73", ContentType.Content));
        partyRoads.add(new UrlModel("盟员文萃", "apiContent/?channel=5ecf10d77f8b9a33070e8c74", ContentType.Content));
        informations2.add(partyRoads);
    }

    // 资源分类标题及对应栏目
    public static final String[] resourceTitles = {"行政类","经营类","自然资源类"};
    /**
     * Parallel with resourceTitles: title i belongs to channel i, three of each.
     */
    public static final String[] RESOURCECHANNELS = {"5fab37fa2fdc8ed407000003","5fab38252fdc8ed407000004","5fab39b12fdc8ecc1d000003" };

    // 1. 数据中心：信息公开
    public static List<UrlModel> publics = new ArrayList<>();
    /**
     * interactions, gotos, siteBranches, questions and countryBranches start empty, and nothing in
     * this class adds to them.
     */
    public static List<UrlModel> interactions = new ArrayList<>();
    public static List<UrlModel> gotos = new ArrayList<>();
    /**
     * Only the empty-string key is filled here, holding the six default columns built in the
     * static block below.
     */
    public static Map<String, List<JSONObject>> branchColumnsDict = new HashMap<>();
    public static List<JSONObject> siteBranches = new ArrayList<>();

    public static List<JSONObject> questions = new ArrayList<>();

    public static List<JSONObject> countryBranches = new ArrayList<>();

    static {
        // The branchId query value in these paths repeats BRANCHID literally, so the two must
        // change together.
        publics.add(new UrlModel("公开指南", "5937b795ceab06cf5f61197f", R.drawable.zhinan, ContentType.OpennessGuide));
        publics.add(new UrlModel("公开制度", "OpennessRules?branchId=591ec3e7ceab06f905611986", R.drawable.zhidu, ContentType.OpennessRule));
        publics.add(new UrlModel("政策文件", "OpennessContents?branchId=591ec3e7ceab06f905611986&columnCode=40000", R.drawable.mulu, ContentType.OpennessContent));
        publics.add(new UrlModel("公开年报", "OpennessAnnualReports?branchId=591ec3e7ceab06f905611986", R.drawable.nianbao, ContentType.OpennessAnnualReport));

        // 默认（空键）的分支栏目及其编码
        List<JSONObject> columns = new ArrayList<>();
        // Each column is a JSONObject with a "name" label and a "code" string. The six are added
        // with codes 30000, 40000, 50000, 10000, 20000 and 60000, in that order. BranchColumns
        // lists seven names including 村（居）务公开, which has no column here.
        JSONObject partyColumn = new JSONObject();
        partyColumn.put("name", "党务公开");
        partyColumn.put("code", "30000");
        columns.add(partyColumn);
        JSONObject govColumn = new JSONObject();
        govColumn.put("name", "政务公开");
        govColumn.put("code", "40000");
        columns.add(govColumn);
        JSONObject financeColumn = new JSONObject();
        financeColumn.put("name", "财务公开");
        financeColumn.put("code", "50000");
        columns.add(financeColumn);
        JSONObject workColumn = new JSONObject();
        workColumn.put("name", "工作动态");
        workColumn.put("code", "10000");
        columns.add(workColumn);
        JSONObject noticeColumn = new JSONObject();
        noticeColumn.put("name", "重要通知");
        noticeColumn.put("code", "20000");
        columns.add(noticeColumn);
        JSONObject processColumn = new JSONObject();
        processColumn.put("name", "办事流程");
        processColumn.put("code", "60000");
        columns.add(processColumn);
        // Stored under the empty key, so a lookup with "" returns these six columns in insertion
        // order.
        branchColumnsDict.put("", columns);
    }

    /**
     * Maps a lower-case collection key to its display label, five keys in all. A key not listed
     * here gets null from get.
     */
    public static Map<String, String> searchCollections = new HashMap<String, String>();
    static{
        searchCollections.put("content", "常规内容");
        searchCollections.put("opennesscontent", "信息公开");
        searchCollections.put("supervision", "政务咨询");
        searchCollections.put("interactioncoll", "征集调查");
        searchCollections.put("interactionlive", "网站访谈");
    }


    /**
     * The same value is embedded in the publics query strings above.
     */
    public final static String BRANCHID = "591ec3e7ceab06f905611986";
    public final static String BRANCHPARENTID = "593b5657ceab06514761197f";

    /**
     * 大分支
     */
    public static final String[] BranchColumns = new String[]{"党务公开", "政务公开", "财务公开", "村（居）务公开", "工作动态", "重要通知", "办事流程"};
    /**
     * 数据库存放的名称
     */
    public static final String DBNAME = "ld_{0}_db";
    /**
     * DBNAME carries a literal "{0}" placeholder, while USERDBNAME is a plain fixed name.
     */
    public static final String USERDBNAME = "userdb";
    /**
     * 自定义日期格式 2018-07-11
     */
    public static final SimpleDateFormat YEAR = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 自定义日期格式 07-11 16:41
     */
    public static final SimpleDateFormat DETAIL = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * 自定义日期格式 07-11
     */
    public static final SimpleDateFormat DATE = new SimpleDateFormat("MM-dd");

    /**
     * 服务器解析后的date类型
     */
    public static final SimpleDateFormat UTC_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    /**
     * 我的创建了favor数据库
     */
    public static final String favorDBName = "xuancheng_MyFavor_DATABASE";
    /**
     * Both start null and this class never opens them, so they can only be used after other code
     * assigns them.
     */
    public static KJDB db = null, userDB = null;
    /**
     * About 帮助 更新 > app下载
     */
    public static final String VERSION_CHECK_URL = SERVER + "Content/download/latest.json";
    /**
     * Like the earlier server URLs, these three are fixed at class load from SERVER.
     */
    public static final String DOWNLOAD_URL = SERVER + "Api/download";
    public static final String DOWNLOAD_HTML = SERVER + "Content/download/latest.html";

    /**
     * Resolved once at class load from the external storage root, with "/ldez" appended.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/ldez";

    /**
     * 权限的请求码
     */
    public final static int REQUEST_PERMISSION = 0b01111111;
    /**
     * In decimal these are 128, 129 and 130, and REQUEST_PERMISSION is 127. All four request codes
     * are therefore distinct, and the three specific ones share the 0b10000000 bit.
     */
    public final static int REQUEST_PERMISSION_STORAGE = 0b10000000;
    public final static int REQUEST_PERMISSION_CAMERA = 0b10000001;
    public final static int REQUEST_PERMISSION_AUDIO = 0b10000010;

}
