/*
 * HTTP side of the server stand-in (see StubServer): port 80 for every *.example host, port 1524
 * for the points URL. Routes go by path (any host); each answer is in the form that the app's own
 * parser reads (the class named beside each route). Lists are paged 10 to a page, as the app asks.
 */
package server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import server.StubServer.*;

/**
 * Each request is first parsed into a Req, where the query is read before the body, so a name
 * given in both keeps its query value; names match in any case, and multipart parts with a file
 * name become files rather than parameters. The request is then dispatched on the local port: 1524
 * always goes to the points JSON, and every other request goes through the path switch, which
 * falls back to the shared files map, then a generic HTML page, then a 404. Handlers read and
 * change the StubServer lists only while holding its monitor. Any exception thrown while handling
 * becomes a 500 reply carrying the exception text. Both HttpServers share one cached pool of
 * daemon threads, and stop shuts the servers before the pool.
 */
final class Web implements HttpHandler {
    private final StubServer s;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-http");
        t.setDaemon(true);
        return t;
    });

    Web(StubServer s) throws IOException {
        this.s = s;
        try {
            for (int port : new int[]{StubServer.HTTP_PORT, StubServer.POINTS_PORT}) {
                HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StubServer.HOST), port), 50);
                h.createContext("/", this);
                h.setExecutor(pool);
                h.start();
                servers.add(h);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    void stop() {
        for (HttpServer h : servers) h.stop(0);
        servers.clear();
        pool.shutdownNow();
    }

    /** One request: its lower-case path, its parameters (query, form or multipart; names in any case) and files. */
    private static final class Req {
        HttpExchange x;
        String path, query = "";
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<String[]> fileNames = new ArrayList<>();   // {field, file name}
        final List<byte[]> fileData = new ArrayList<>();
        String get(String... names) {
            for (String n : names) if (p.get(n) != null && !p.get(n).isEmpty()) return p.get(n);
            return "";
        }
        int num(String... names) {
            try { return Integer.parseInt(get(names).trim()); } catch (NumberFormatException e) { return 0; }
        }
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try (x) {
            Req r = parse(x);
            if (x.getLocalAddress().getPort() == StubServer.POINTS_PORT) points(r);
            else route(r);
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(Req r) throws IOException {
        switch (r.path) {
            // resources: HomeActivity / HomeFragment (DOM, tags a c i t n m), SoftList (+ h j), ParseXMLViaSAX
            case "/showsofthot.aspx" -> softPage(r, list(s.softs, f -> true, Comparator.comparingInt((Soft f) -> -f.hits)));
            case "/searchsoft.aspx" -> {
                String k = r.get("keyword", "key").toLowerCase();
                softPage(r, list(s.softs, f -> (f.title + f.brief).toLowerCase().contains(k), newest()));
            }
            case "/showsoftclass.aspx" -> {
                Set<Integer> ids = subClasses(r.num("ClassID"));
                String k = r.get("keyword").toLowerCase();
                softPage(r, list(s.softs, f -> ids.contains(f.classId) && (f.title + f.brief).toLowerCase().contains(k), newest()));
            }
            case "/softuploadlist.aspx" -> {
                int uid = r.num("userid", "UserID");
                softPage(r, list(s.softs, f -> f.uploaderId != 0 && f.uploaderId == uid, newest()));
            }
            case "/showsoft.aspx", "/zxxk/showsoft.aspx" -> softDetail(r);       // DownloadManage: t n i
            case "/download.aspx", "/defaultxy.aspx" -> download(r);
            case "/softupload.aspx" -> upload(r);
            // articles: SubjectReadingList (c a i t n h m j), ViewArticle (t n a c)
            case "/showarticleclass.aspx", "/zxxk/showarticlelist.aspx" -> articlePage(r);
            case "/showarticle.aspx", "/zxxk/showarticle.aspx" -> article(r);
            // question bank: SearchTopic, ViewTopic, AnswerFreeInfoImageFragment
            case "/quessearchbrief.aspx", "/zujuan/searchquestion.aspx" -> bankSearch(r);
            case "/ques.aspx" -> bankQuestion(r, false);
            case "/zujuan/showquestion.aspx" -> bankQuestion(r, true);
            // account
            case "/user/mobileclientreg.aspx", "/user/padclientreg.aspx" -> {
                Object o = s.register(r.get("username", "UserName", "login", "name"), r.get("password", "pwd"),
                        r.get("phone", "mobile", "PhoneNum"), r.get("email"));
                xml(r, o instanceof User u ? result(true, "注册成功", "id", "" + u.id, "username", u.login)
                        : result(false, (String) o));
            }
            case "/user/getpointmoney.aspx" -> pointsJson(r, r.get("UserID", "userid"));
            case "/user/getpackageprice.aspx" -> packagePrice(r);   // PackageService (TopUpFreesCenterActivity)
            case "/jump.aspx", "/user/jump.aspx" -> jump(r);
            case "/ver.txt" -> send(r.x, 200, "text/plain; charset=utf-8", s.conf.getProperty("version", "1.0").getBytes(StandardCharsets.UTF_8));
            case "/enet/indexactivitypic.aspx" -> {     // HomeFragment.parseAdUrl (pull parser: every <url>)
                StringBuilder b = new StringBuilder("<root>");
                for (int i = 1; s.conf.containsKey("banner." + i); i++)
                    b.append("<pic>").append(t("url", s.conf.getProperty("banner." + i))).append("</pic>");
                xml(r, b.append("</root>").toString());
            }
            case "/enet/slideconfig.aspx" -> {          // HomeFragment.parseSlideXml: changeflag (0000: none), count, recevents
                StringBuilder b = new StringBuilder();
                int n = 0;
                for (String k; s.conf.containsKey(k = "banner." + (n + 1)); n++)
                    b.append("<recevents>").append(t("picurl", s.conf.getProperty(k))).append(t("pagetype", s.conf.getProperty(k + ".pagetype", "12")))
                            .append(t("requesturl", s.conf.getProperty(k + ".requesturl", ""))).append("</recevents>");
                String flag = n == 0 ? "0000" : String.format("%04x", (b.toString().hashCode() & 0xfffe) + 1);
                xml(r, "<root response=\"success\">" + t("changeflag", flag) + t("count", n) + b + "</root>");
            }
            // questions and answers (AnswerFreePresentAty, askmodule): <root response="success|error">
            case "/question/questionadd.aspx", "/zxxk/questionadd.aspx" -> askAdd(r);
            case "/question/showquestionlist.aspx", "/zxxk/showquestionlist.aspx" -> askList(r);
            case "/question/showquestion.aspx", "/zxxk/showquestion.aspx", "/question/questionstate.aspx" -> askDetail(r);
            case "/question/showanswerlist.aspx" -> answerList(r);
            case "/question/showmyanswerlist.aspx" -> myAnswers(r);
            case "/question/answeradd.aspx" -> answerAdd(r);
            case "/question/attachmentadd.aspx" -> attachment(r);
            case "/question/questionsupplementadd.aspx" -> supplementAdd(r);   // askmodule QuestionDetailActivity
            case "/question/showmessagelist.aspx" -> messageList(r);          // askmodule MyMessageActivity
            case "/question/messageread.aspx" -> messageRead(r);              // askmodule SkipActivity (JSON)
            case "/question/answeradditionaladd.aspx", "/question/answersatisfactionupdate.aspx",
                 "/question/questiondel.aspx", "/zxxk/questiondel.aspx",
                 "/question/questioncomplaint.aspx", "/question/questionreject.aspx", "/question/answercomment.aspx" -> askChange(r);
            default -> fileOrPage(r);
        }
    }

    // ---- resources ----
    private static Comparator<Soft> newest() { return Comparator.comparing((Soft f) -> f.date).thenComparingInt(f -> f.id).reversed(); }

    private <T> List<T> list(List<T> all, Predicate<T> keep, Comparator<T> order) {
        synchronized (s) {
            List<T> out = new ArrayList<>();
            for (T t : all) if (keep.test(t)) out.add(t);
            out.sort(order);
            return out;
        }
    }

    private Set<Integer> subClasses(int id) {
        Set<Integer> ids = new HashSet<>(Set.of(id));
        synchronized (s) {
            for (boolean grew = true; grew; ) {
                grew = false;
                for (Cls c : s.classes) if (ids.contains(c.parent) && ids.add(c.id)) grew = true;
            }
        }
        return ids;
    }

    private String className(int id) {
        synchronized (s) { for (Cls c : s.classes) if (c.id == id) return c.name; }
        return "其他";
    }

    /** <x><c>page</c><p>pages</p><a>total</a><d>10</d> + items for that page (10 a page, page from 1). */
    private static <T> StringBuilder pageHead(List<T> all, int page, List<T> out, String root) {
        page = Math.max(1, page);
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) out.add(all.get(i));
        return new StringBuilder("<" + root + ">").append(t("c", page)).append(t("p", (all.size() + 9) / 10))
                .append(t("a", all.size())).append(t("d", 10));
    }

    private void softPage(Req r, List<Soft> all) throws IOException {
        List<Soft> page = new ArrayList<>();
        StringBuilder b = pageHead(all, r.num("page"), page, "x");
        for (Soft f : page)
            b.append("<f>").append(t("i", f.id)).append(t("t", f.title)).append(t("h", f.type))
                    .append(t("n", className(f.classId))).append(t("m", f.ext)).append(t("j", f.brief))
                    .append(t("s", f.data.length)).append(t("e", f.date)).append("</f>");
        xml(r, b.append("</x>").toString());
    }

    private Soft soft(Req r) {
        int id = r.num("SoftID", "UrlID", "id");
        synchronized (s) { for (Soft f : s.softs) if (f.id == id) return f; }
        return null;
    }

    private void softDetail(Req r) throws IOException {
        Soft f = soft(r);
        if (f == null) { xml(r, "<x response=\"error\"><msg>没有找到资料</msg></x>"); return; }
        xml(r, "<x>" + t("t", f.title) + t("n", f.fileName()) + t("i", f.brief) + t("m", f.ext) + t("h", f.type)
                + t("c", className(f.classId)) + t("s", f.data.length) + t("e", f.date) + t("o", f.hits)
                + t("u", "http://www.edu-portal.example/DownLoad.aspx?UrlID=" + f.id) + "</x>");
    }

    private void download(Req r) throws IOException {
        Soft f = soft(r);
        if (f == null) { send(r.x, 404, "text/plain", "no such resource".getBytes(StandardCharsets.UTF_8)); return; }
        synchronized (s) { f.hits++; }
        r.x.getResponseHeaders().set("Content-Disposition",
                "attachment; filename*=UTF-8''" + URLEncoder.encode(f.fileName(), StandardCharsets.UTF_8).replace("+", "%20"));
        send(r.x, 200, mime(f.ext), f.data);
    }

    /** Resource upload (multipart or form): userid, title, classid, abstract|brief, one file part. */
    private void upload(Req r) throws IOException {
        User u = s.userById(r.get("userid", "UserID"));
        String title = r.get("title").trim();
        if (u == null) { xml(r, result(false, "请先登录")); return; }
        if (r.fileData.isEmpty() || title.isEmpty() || title.contains("/")) { xml(r, result(false, "请选择文件并填写标题")); return; }
        String name = r.fileNames.get(0)[1];
        Soft f = new Soft();
        synchronized (s) {
            f.id = s.nextSoftId++;
            f.classId = r.num("classid", "ClassID");
            f.title = title;
            f.ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "dat";
            f.type = "f";
            f.date = StubServer.now("yyyy-MM-dd");
            f.brief = r.get("abstract", "brief", "intro");
            f.uploaderId = u.id;
            f.data = r.fileData.get(0);
            s.softs.add(f);
        }
        xml(r, result(true, "上传成功", "id", "" + f.id, "url", "http://www.edu-portal.example/DownLoad.aspx?UrlID=" + f.id));
    }

    // ---- articles ----
    private void articlePage(Req r) throws IOException {
        int cls = r.num("ClassID");
        String k = r.get("keyword").toLowerCase();
        List<Article> all = list(s.articles, a -> (cls == 0 || a.classId == cls) && (a.title + a.intro).toLowerCase().contains(k),
                Comparator.comparing((Article a) -> a.time).reversed());
        List<Article> page = new ArrayList<>();
        StringBuilder b = pageHead(all, r.num("page"), page, "x");
        for (Article a : page)
            b.append("<f>").append(t("i", a.id)).append(t("t", a.title)).append(t("n", className(a.classId)))
                    .append(t("h", a.hits)).append(t("m", a.time)).append(t("j", a.intro)).append("</f>");
        xml(r, b.append("</x>").toString());
    }

    private void article(Req r) throws IOException {
        int id = r.num("ArticleID", "id");
        Article a = null;
        synchronized (s) {
            for (Article x : s.articles) if (x.id == id) { a = x; x.hits++; }
        }
        if (a == null) { xml(r, "<x response=\"error\"><msg>没有找到文章</msg></x>"); return; }
        xml(r, "<x>" + t("t", a.title) + t("n", className(a.classId)) + t("a", a.time) + t("c", a.content)
                + t("h", a.hits) + t("j", a.intro) + "</x>");
    }

    // ---- question bank ----
    private static final String[] DIFF = {"", "容易", "较易", "中等", "较难", "困难"};

    private static String plain(String html) { return html.replaceAll("<[^>]*>", "").replace("【题文】", "").trim(); }

    private void bankSearch(Req r) throws IOException {
        int bankId = r.num("bankid");
        String k = r.get("keyword").toLowerCase();
        List<BankQues> all = list(s.bank, q -> (bankId == 0 || q.bankId == bankId)
                && (q.title + plain(q.body)).toLowerCase().contains(k), Comparator.comparingInt(q -> q.id));
        int page = Math.max(1, r.num("curPage", "page"));
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++, n++) {
            BankQues q = all.get(i);
            String brief = plain(q.body);
            b.append("<q>").append(t("id", q.id)).append("<quesType id=\"").append(q.typeId).append("\">")
                    .append(esc(q.typeName)).append("</quesType>").append(t("time", q.time))
                    .append(t("quesBody", brief.length() > 60 ? brief.substring(0, 60) : brief)).append("</q>");
        }
        xml(r, "<root>" + t("allCount", all.size()) + t("curCount", n) + t("curPage", page) + b + "</root>");
    }

    /** ques.aspx for ViewTopic; forAnswer: Zujuan/ShowQuestion.aspx for AnswerFreeInfoImageFragment. */
    private void bankQuestion(Req r, boolean forAnswer) throws IOException {
        int id = r.num("id", "quesid");
        BankQues q = null;
        synchronized (s) { for (BankQues x : s.bank) if (x.id == id) q = x; }
        String root = forAnswer ? "root" : "ques";
        if (q == null) { xml(r, "<" + root + " response=\"error\"><msg>没有找到试题信息</msg></" + root + ">"); return; }
        xml(r, "<" + root + " response=\"success\">" + t("quesBody", q.body) + t("quesAnswer", q.answer) + t("quesParse", q.parse)
                + t("id", q.id) + t("bankid", q.bankId) + t("title", q.title)
                + "<quesType id=\"" + q.typeId + "\">" + esc(q.typeName) + "</quesType>"
                + "<quesDiff id=\"" + q.diff + "\">" + DIFF[Math.min(5, Math.max(0, q.diff))] + "</quesDiff>"
                + t("time", q.time) + "</" + root + ">");
    }

    // ---- questions asked by users and their answers ----
    // times yyyy/MM/dd HH:mm:ss, as the answer lists' adapters (AnswerAdapter, MyAnswerAdapter, InteractAdp) parse them
    /** Ask a question: quserid|userid, content|title, bankid|subjectid, xs|point (reward), quesid (a bank question, 0 none). */
    private void askAdd(Req r) throws IOException {
        User u = s.userById(r.get("quserid", "userid", "auserid"));
        String content = r.get("content", "title", "answer");
        if (u == null) { xml(r, result(false, "请先登录")); return; }
        if (content.isBlank()) { xml(r, result(false, "问题内容不能为空")); return; }
        Ask q = new Ask();
        synchronized (s) {
            q.id = s.nextAskId++;
            q.userId = u.id;
            q.userName = u.login;
            q.content = content;
            q.bankId = r.num("bankid", "subjectid");
            q.quesId = r.num("quesid");
            q.reward = r.num("xs", "point", "reward");
            q.time = StubServer.now("yyyy/MM/dd HH:mm:ss");
            s.asks.add(q);
        }
        xml(r, result(true, "提问成功", "id", "" + q.id));
    }

    private Ask ask(int id) {
        synchronized (s) { for (Ask q : s.asks) if (q.id == id) return q; }
        return null;
    }

    private Answer answer(int id, Ask[] owner) {
        synchronized (s) {
            for (Ask q : s.asks) for (Answer a : q.answers) if (a.id == id) { owner[0] = q; return a; }
        }
        return null;
    }

    private String askFields(Ask q) {
        synchronized (s) {
            String info = q.content;
            for (BankQues b : s.bank) if (b.id == q.quesId && q.quesId != 0) info = b.body + b.answer + b.parse;
            return t("id", q.id) + t("content", q.content) + t("qdatetime", q.time) + t("quserid", q.userId)
                    + t("qusername", q.userName) + t("imgpaths", String.join("^", q.images)) + t("audiopath", q.audio)
                    + t("bankid", q.bankId) + t("quesid", q.quesId) + t("point", q.reward) + t("money", "0.00") + t("xs", q.reward)
                    + t("state", q.state) + t("answercount", q.answers.size())
                    + t("questionpicpath", q.images.isEmpty() ? "" : q.images.get(0)) + t("msgNos", q.answers.size())
                    + t("quesinfo", info) + supps(q);
        }
    }

    /** SkipActivity.parseResponse: suppquestions/suppquestion with suppcontent, suppimgpath, suppaudiopath. */
    private static String supps(Ask q) {
        StringBuilder b = new StringBuilder("<suppquestions>");
        for (String[] p : q.supps)
            b.append("<suppquestion>").append(t("suppcontent", p[0])).append(t("suppimgpath", p[1])).append(t("suppaudiopath", p[2])).append("</suppquestion>");
        return b.append("</suppquestions>").toString();
    }

    /** page; filters quserid|userid (one user's questions), bankid, state. */
    private void askList(Req r) throws IOException {
        int uid = r.num("quserid", "userid"), bankId = r.num("bankid"), state = r.num("state");
        List<Ask> all = list(s.asks, q -> (uid == 0 || q.userId == uid) && (bankId == 0 || q.bankId == bankId)
                && (state == 0 || q.state == state), Comparator.comparingInt((Ask q) -> -q.id));
        int page = Math.max(1, r.num("page"));
        StringBuilder b = new StringBuilder("<root response=\"success\">").append(t("allcount", all.size())).append(t("cur", page));
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++)
            b.append("<question>").append(askFields(all.get(i))).append("</question>");
        xml(r, b.append("</root>").toString());
    }

    private void askDetail(Req r) throws IOException {
        Ask q = ask(r.num("questionid", "id"));
        xml(r, q == null ? result(false, "问题不存在") : "<root response=\"success\">" + askFields(q) + "</root>");
    }

    /** QuestionDetailActivity.parseAnswerPageResponse: per answer id content adatetime ausername imgpaths audiopath auserid satisfactionstate DeleteFlag answerpicpath chasinganswers. */
    private void answerList(Req r) throws IOException {
        Ask q = ask(r.num("questionid"));
        if (q == null) { xml(r, result(false, "问题不存在")); return; }
        int page = Math.max(1, r.num("page"));
        StringBuilder b = new StringBuilder("<root response=\"success\">");
        synchronized (s) {
            boolean best = q.answers.stream().anyMatch(a -> a.satisfaction == 1);
            b.append(t("allcount", q.answers.size())).append(t("cur", page)).append(t("isrecommendanswer", best ? 1 : 0))
                    .append(t("currentTime", StubServer.now("yyyy/MM/dd HH:mm:ss")));
            for (int i = (page - 1) * 10; i < Math.min(q.answers.size(), page * 10); i++) {
                Answer a = q.answers.get(i);
                b.append("<answer>").append(t("id", a.id)).append(t("content", a.content)).append(t("adatetime", a.time))
                        .append(t("ausername", a.userName)).append(t("imgpaths", String.join("^", a.images)))
                        .append(t("audiopath", a.audio)).append(t("auserid", a.userId)).append(t("satisfactionstate", a.satisfaction))
                        .append(t("DeleteFlag", 0)).append(t("answerpicpath", a.images.isEmpty() ? "0" : a.images.get(0)))
                        .append(t("grade", a.grade)).append("<chasinganswers>");
                for (String[] c : a.chase)
                    b.append("<chasinganswer>").append(t("cacontent", c[0])).append(t("caimgpath", c.length > 3 ? c[3] : ""))
                            .append(t("caaudiopath", c.length > 4 ? c[4] : "")).append(t("caclassid", c[2])).append(t("cadatetime", c[1])).append("</chasinganswer>");
                b.append("</chasinganswers></answer>");
            }
        }
        xml(r, b.append("</root>").toString());
    }

    private void myAnswers(Req r) throws IOException {
        int uid = r.num("auserid", "userid");
        List<Object[]> all = new ArrayList<>();
        synchronized (s) {
            for (Ask q : s.asks) for (Answer a : q.answers) if (a.userId == uid) all.add(new Object[]{q, a});
        }
        int page = Math.max(1, r.num("page"));
        StringBuilder b = new StringBuilder("<root response=\"success\">").append(t("allcount", all.size())).append(t("cur", page));
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            Ask q = (Ask) all.get(i)[0];
            Answer a = (Answer) all.get(i)[1];
            b.append("<myanswer>").append(t("id", a.id)).append(t("questionid", q.id)).append(t("content", a.content))
                    .append(t("adatetime", a.time)).append(t("satisfactionstate", a.satisfaction)).append(t("qcontent", q.content))
                    .append(t("quserid", q.userId)).append(t("qusername", q.userName)).append(t("state", q.state)).append("</myanswer>");
        }
        xml(r, b.append("</root>").toString());
    }

    /** AnswerFreePresentAty: query auserid, ausername, questionid; body answer (URL-encoded). Answers <id> of the answer. */
    private void answerAdd(Req r) throws IOException {
        User u = s.userById(r.get("auserid", "userid"));
        Ask q = ask(r.num("questionid"));
        if (u == null) { xml(r, result(false, "请先登录")); return; }
        if (q == null || q.state == 4) { xml(r, result(false, "问题不存在或已关闭")); return; }
        Answer a = new Answer();
        synchronized (s) {
            a.id = s.nextAnswerId++;
            a.userId = u.id;
            a.userName = u.login;
            a.content = r.get("answer", "content");
            a.time = StubServer.now("yyyy/MM/dd HH:mm:ss");
            for (String url : store(r, "Answer/" + a.id)) if (isAudio(url)) a.audio = url; else a.images.add(url);
            q.answers.add(a);
            if (q.state == 1) q.state = 2;
            if (u.id != q.userId)
                s.askMsgs.add(new String[]{"" + s.nextAskMsgId++, "" + q.userId, "" + q.id, u.login + " 回答了您的问题：" + q.content, a.time, "0"});
        }
        xml(r, result(true, "回答成功", "id", "" + a.id));
    }

    /** AnswerFreePresentAty multipart: query action (answer|question), targetId, fileName; parts imgpath (files), title, answer. */
    private void attachment(Req r) throws IOException {
        boolean toQuestion = r.get("action").equalsIgnoreCase("question");
        int target = r.num("targetId", "answerid", "questionid");
        Ask[] owner = new Ask[1];
        Ask q = toQuestion ? ask(target) : null;
        Answer a = toQuestion ? null : answer(target, owner);
        if (q == null && a == null) { xml(r, result(false, "没有找到要添加附件的问答")); return; }
        if (r.fileData.isEmpty()) { xml(r, result(false, "没有收到文件")); return; }
        String url = "";
        synchronized (s) {
            for (int i = 0; i < r.fileData.size(); i++) {
                String name = r.get("fileName");
                if (name.isEmpty() || r.fileData.size() > 1) name = r.fileNames.get(i)[1];
                String key = (toQuestion ? "Question/" : "Answer/") + target + "/" + name.replaceAll("[^\\w.\\-]", "_");
                s.files.put(key, r.fileData.get(i));
                url = "http://upload.quiz.example/" + key;
                boolean audio = name.matches("(?i).*\\.(mp3|amr|wav|3gp)$");
                if (toQuestion) { if (audio) q.audio = url; else q.images.add(url); }
                else { if (audio) a.audio = url; else a.images.add(url); }
            }
            String text = r.get("answer");
            if (a != null && a.content.isEmpty() && !text.isEmpty()) a.content = text;
        }
        xml(r, result(true, "上传成功", "url", url, "isReward", "0"));
    }

    /** Follow-up, best answer, delete, complaint and grading of questions and answers. */
    private void askChange(Req r) throws IOException {
        Ask[] owner = new Ask[1];
        Answer a = answer(r.num("answerid", "aid"), owner);
        Ask q = owner[0] != null ? owner[0] : ask(r.num("questionid", "qid", "rejectquesid"));
        String text = r.get("content", "answer", "grade", "score");
        String out;
        synchronized (s) {
            switch (r.path.substring(r.path.lastIndexOf('/') + 1)) {
                case "answeradditionaladd.aspx" -> {
                    List<String> urls = a == null ? List.of() : store(r, "Answer/" + a.id + "/chase" + a.chase.size());
                    if (a == null || (text.isBlank() && urls.isEmpty())) { out = result(false, "追问内容或回答不存在"); break; }
                    String img = "", audio = "";
                    for (String url : urls) if (isAudio(url)) audio = url; else img = url;
                    String classId = r.get("classid").isEmpty() ? "1" : r.get("classid"), time = StubServer.now("yyyy/MM/dd HH:mm:ss");
                    a.chase.add(new String[]{text, time, classId, img, audio});
                    if (classId.equals("1") && a.userId != q.userId)     // a follow-up question: a message for the answer's author
                        s.askMsgs.add(new String[]{"" + s.nextAskMsgId++, "" + a.userId, "" + q.id, q.userName + " 追问了您的回答：" + text, time, "0"});
                    out = result(true, "提交成功");
                }
                case "answersatisfactionupdate.aspx" -> {
                    if (a == null) { out = result(false, "回答不存在"); break; }
                    for (Answer o : q.answers) o.satisfaction = o == a ? 1 : o.satisfaction;
                    q.state = 3;
                    out = result(true, "已采纳");
                }
                case "answercomment.aspx" -> {
                    if (a == null) { out = result(false, "回答不存在"); break; }
                    a.grade = text;
                    out = result(true, "评分成功");
                }
                case "questioncomplaint.aspx", "questionreject.aspx" -> {
                    if (q == null) { out = result(false, "问题不存在"); break; }
                    q.complaints.add(text);
                    out = result(true, "投诉已提交");
                }
                default -> {                        // questiondel.aspx
                    int uid = r.num("quserid", "userid");
                    if (q == null || (uid != 0 && uid != q.userId)) { out = result(false, "问题不存在或不是您的问题"); break; }
                    s.asks.remove(q);
                    out = result(true, "删除成功");
                }
            }
        }
        xml(r, out);
    }

    /** Multipart files of the request stored under dir; their addresses. */
    private List<String> store(Req r, String dir) {
        List<String> urls = new ArrayList<>();
        synchronized (s) {
            for (int i = 0; i < r.fileData.size(); i++) {
                String key = dir + "/" + r.fileNames.get(i)[1].replaceAll("[^\\w.\\-]", "_");
                s.files.put(key, r.fileData.get(i));
                urls.add("http://upload.quiz.example/" + key);
            }
        }
        return urls;
    }

    private static boolean isAudio(String name) { return name.matches("(?i).*\\.(mp3|amr|wav|3gp|aac)$"); }

    /** QuestionDetailActivity.SupplementThread: quserid (the asker), questionid, content and/or a file. */
    private void supplementAdd(Req r) throws IOException {
        Ask q = ask(r.num("questionid"));
        if (q == null || q.userId != r.num("quserid")) { xml(r, result(false, "问题不存在或不是您的问题")); return; }
        List<String> urls = store(r, "Question/" + q.id + "/supp" + q.supps.size());
        String text = r.get("content");
        if (text.isBlank() && urls.isEmpty()) { xml(r, result(false, "补充内容不能为空")); return; }
        String img = "", audio = "";
        for (String url : urls) if (isAudio(url)) audio = url; else img = url;
        synchronized (s) { q.supps.add(new String[]{text, img, audio}); }
        xml(r, result(true, "补充成功", "url", urls.isEmpty() ? "" : urls.get(0)));
    }

    /** MyMessageActivity: userid; every message of that user, newest first, with the unread count. */
    private void messageList(Req r) throws IOException {
        String uid = "" + r.num("userid");
        StringBuilder items = new StringBuilder();
        int count = 0, unread = 0;
        synchronized (s) {
            for (int i = s.askMsgs.size() - 1; i >= 0; i--) {
                String[] m = s.askMsgs.get(i);
                if (!m[1].equals(uid)) continue;
                count++;
                if (m[5].equals("0")) unread++;
                items.append("<message>").append(t("messageid", m[0])).append(t("quesid", m[2])).append(t("content", m[3]))
                        .append(t("datetime", m[4])).append(t("isread", m[5])).append("</message>");
            }
        }
        xml(r, "<root response=\"success\">" + t("allcount", count) + t("noreaded", unread) + items + "</root>");
    }

    /** SkipActivity.markMessageRead (Volley JSON): messageid, userid; {"success_response":{"noreaded":n,"success":"..."}}. */
    private void messageRead(Req r) throws IOException {
        String uid = "" + r.num("userid"), id = r.get("messageid");
        boolean found = false;
        int unread = 0;
        synchronized (s) {
            for (String[] m : s.askMsgs) {
                if (!m[1].equals(uid)) continue;
                if (m[0].equals(id)) { m[5] = "1"; found = true; }
                if (m[5].equals("0")) unread++;
            }
        }
        String json = found ? "{\"success_response\":{\"noreaded\":" + unread + ",\"success\":\"true\"}}"
                : "{\"error_response\":{\"msg\":\"消息不存在\"}}";
        send(r.x, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    // ---- account, points, pages, files ----
    /** MainAty.fetchUserPoints (Volley JSON: AdvPoint, Money, Point): /user/userid=ID&key=..&format=json on port 1524. */
    private void points(Req r) throws IOException {
        String rest = r.x.getRequestURI().getRawPath();
        int at = rest.toLowerCase().indexOf("userid=");
        pointsJson(r, at < 0 ? r.get("userid") : rest.substring(at + 7).split("&")[0]);
    }

    private void pointsJson(Req r, String userId) throws IOException {
        User u = s.userById(userId);
        if (u == null) { send(r.x, 404, "application/json", "{\"error\":\"no such user\"}".getBytes(StandardCharsets.UTF_8)); return; }
        String json;
        synchronized (s) {
            json = "{\"UserID\":" + u.id + ",\"UserName\":\"" + u.login.replace("\\", "\\\\").replace("\"", "\\\"")
                    + "\",\"Point\":" + u.point + ",\"AdvPoint\":" + u.advPoint + ",\"Money\":" + u.money + "}";
        }
        send(r.x, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** GetPackagePrice.aspx?type: the two packages of that type from server.properties
     *  (package.TYPE.first/second = years,months,price,normalPoints,seniorPoints), as JSON. */
    private void packagePrice(Req r) throws IOException {
        StringBuilder b = new StringBuilder("{");
        for (String which : new String[]{"first", "second"}) {
            String v = s.conf.getProperty("package." + r.num("type") + "." + which);
            if (v == null) { send(r.x, 404, "application/json", "{\"error\":\"no such package\"}".getBytes(StandardCharsets.UTF_8)); return; }
            String[] f = v.split(",");
            b.append(b.length() > 1 ? "," : "").append("\"").append(which).append("\":{\"years\":").append(f[0].trim())
                    .append(",\"months\":").append(f[1].trim()).append(",\"price\":").append(f[2].trim())
                    .append(",\"normalPoints\":").append(f[3].trim()).append(",\"seniorPoints\":").append(f[4].trim()).append("}");
        }
        send(r.x, 200, "application/json; charset=utf-8", b.append("}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Jump.aspx?UserID&Sn&Url: goes on to Url when given, else a page telling whether UserID and Sn match. */
    private void jump(Req r) throws IOException {
        String to = r.get("Url");
        if (to.startsWith("http://")) {
            r.x.getResponseHeaders().set("Location", to);
            send(r.x, 302, "text/plain", new byte[0]);
            return;
        }
        User u = s.userById(r.get("UserID"));
        boolean ok = u != null && u.sn().equalsIgnoreCase(r.get("Sn"));
        page(r, ok ? "欢迎，" + u.login : "请先登录");
    }

    private void fileOrPage(Req r) throws IOException {
        String key = r.path.length() > 1 ? dec(r.x.getRequestURI().getRawPath().substring(1)) : r.query;
        byte[] data;
        synchronized (s) { data = s.files.get(key); if (data == null) data = s.files.get(r.query); }
        if (data != null) {
            boolean gif = data.length > 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
            send(r.x, 200, gif ? "image/gif" : mime(key.contains(".") ? key.substring(key.lastIndexOf('.') + 1) : ""), data);
            return;
        }
        if (r.path.endsWith(".htm") || r.path.endsWith(".html") || r.path.equals("/")) { page(r, "门户"); return; }
        send(r.x, 404, "text/plain", ("not found: " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    private void page(Req r, String heading) throws IOException {
        int n, m;
        synchronized (s) { n = s.softs.size(); m = s.articles.size(); }
        String html = "<html><head><meta charset=\"utf-8\"><title>门户</title></head><body><h3>" + esc(heading)
                + "</h3><p>资源 " + n + " 个，文章 " + m + " 篇</p></body></html>";
        send(r.x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- request parsing ----
    private static Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        r.x = x;
        r.path = dec(x.getRequestURI().getRawPath() == null ? "/" : x.getRequestURI().getRawPath()).toLowerCase();
        r.query = x.getRequestURI().getRawQuery() == null ? "" : x.getRequestURI().getRawQuery();
        form(r, r.query);
        byte[] body = x.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(x.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (type.toLowerCase().startsWith("multipart/")) multipart(r, body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
        else if (body.length > 0) form(r, new String(body, StandardCharsets.ISO_8859_1));
        return r;
    }

    private static void form(Req r, String raw) {
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            r.p.putIfAbsent(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
        }
    }

    /** Percent-decoding over the raw bytes (a client may send raw UTF-8 as well as %XX), then UTF-8. */
    static String dec(String raw) {
        byte[] b = raw.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') o.write(' ');
            else if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                o.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else o.write(b[i]);
        }
        return o.toString(StandardCharsets.UTF_8);
    }

    /** Text parts become parameters (URL-decoded, as HandleNetInteractive encodes them); parts with a file name are files. */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) { r.fileNames.add(new String[]{name, file}); r.fileData.add(data); }
            else if (name != null) r.p.putIfAbsent(name, dec(new String(data, StandardCharsets.ISO_8859_1)));
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- answers ----
    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String t(String tag, Object v) { return "<" + tag + ">" + esc(String.valueOf(v)) + "</" + tag + ">"; }

    /** The result form every post answer takes: response attribute, success True|False, msg, then name/value pairs. */
    static String result(boolean ok, String msg, String... kv) {
        StringBuilder b = new StringBuilder("<root response=\"" + (ok ? "success" : "error") + "\">")
                .append(t("success", ok ? "True" : "False")).append(t("msg", msg));
        for (int i = 0; i + 1 < kv.length; i += 2) b.append(t(kv[i], kv[i + 1]));
        return b.append("</root>").toString();
    }

    private static void xml(Req r, String body) throws IOException {
        send(r.x, 200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }

    private static String mime(String ext) {
        return switch (ext.toLowerCase()) {
            case "gif" -> "image/gif";
            case "jpg", "jpeg" -> "image/jpeg";
            case "png" -> "image/png";
            case "txt" -> "text/plain; charset=utf-8";
            case "zip" -> "application/zip";
            case "apk" -> "application/vnd.android.package-archive";
            case "doc" -> "application/msword";
            case "ppt" -> "application/vnd.ms-powerpoint";
            case "mp3" -> "audio/mpeg";
            default -> "application/octet-stream";
        };
    }
}
