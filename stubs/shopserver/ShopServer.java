package shopserver;

import android.database.sqlite.SQLiteDatabase;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

/**
 * Stand-in for the shop's server: an FTP server (Apache FtpServer) on 127.0.0.1 serving a folder
 * with MobilData/ and MobilEtiketTasarim/ to one user, and the sample data files the app
 * downloads, made with SQLite under the app's host: URUN.dbs (kasa, depo, kullanici), cari.dbs
 * (cari), new_data.dbs (empty fatfis and fatdetay) and FiyatGncDataOrj.dbs (fiyat).
 */
public class ShopServer {
    public static final String USER = "evim";
    public static final String PASSWORD = "evim123";

    public final File root;
    public FtpServer server;
    public int port;

    public ShopServer(File root) {
        this.root = root;
    }

    /** Starts on 127.0.0.1 at the given port, 0 for any free one; port then holds it. */
    public ShopServer start(int port) throws FtpException {
        new File(root, "MobilData").mkdirs();
        new File(root, "MobilEtiketTasarim").mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        data.setPassiveExternalAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        this.port = factory.getListener("default").getPort();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Writes the sample data files into MobilData. */
    public void writeSamples() {
        File data = new File(root, "MobilData");
        data.mkdirs();
        make(new File(data, "URUN.dbs"),
                "create table kasa (ref integer primary key, stkod text, barkod text, cinsi text, birim text, birim2 text, birim2car text, birim2bol text, kdv text,"
                        + " brfiyat text, brfiyatal text, fiyat1 text, fiyat2 text, fiyat3 text, fiyat4 text, fiyat5 text, rafmiktar text, raffiyat text, grup1 text, grup2 text, grup3 text, grup4 text)",
                "insert into kasa values (1, 'STK001', '8690000000011', 'ELMA SUYU 1L', 'ADET', 'KOLI', '12', '1', '18.00', '10.00', '7.00', '12.50', '11.00', '12.00', '12.50', '8.00', '24', '12.50', 'GIDA', 'ICECEK', '', '')",
                "insert into kasa values (2, 'STK002', '8690000000028', 'PORTAKAL SUYU 1L', 'ADET', 'KOLI', '12', '1', '8.00', '20.00', '15.00', '25.00', '22.00', '24.00', '25.00', '16.00', '6', '25.00', 'GIDA', 'ICECEK', '', '')",
                "insert into kasa values (3, 'STK003', '86900003', 'CAY 500G', 'PAKET', '', '0', '0', '1.00', '40.00', '30.00', '45.00', '42.00', '44.00', '45.00', '32.00', '10', '45.00', 'GIDA', 'KURU', '', '')",
                "create table depo (kod text)",
                "insert into depo values ('MERKEZ')",
                "insert into depo values ('SUBE')",
                "create table kullanici (kod text, sifre text, yetki text)",
                "insert into kullanici values ('1', '1234', 'Y_61__62__63__64__65__611__612__613__66__67_')",
                "insert into kullanici values ('2', '2222', 'Y_61_')");
        make(new File(data, "cari.dbs"),
                "create table cari (kod text, unvan text, bakiye text, il text, tel text)",
                "insert into cari values ('C001', 'ALTIN MARKET', '1250.00', 'ISTANBUL', '2120000001')",
                "insert into cari values ('C002', 'DENIZ GIDA', '-300.00', 'IZMIR', '2320000002')",
                "insert into cari values ('C003', 'YILDIZ TOPTAN', '0.00', 'ANKARA', '3120000003')");
        StringBuilder lines = new StringBuilder("create table fatdetay (id integer primary key autoincrement, fatref text, barkod text, stkod text, cinsi text, birim text, ambar text, ack text, sira text");
        for (String column : new String[]{"FATHARMIKTAR", "MIKTARDEPO1", "MIKTARDEPO2", "MIKTARDEPO3", "MIKTARDEPO4", "MIKTARDEPO5", "FATHARMIKTAR2", "FATHARFIYAT",
                "FATHARTUTAR", "FATHARKDVYUZ", "FATHARISKYUZ1", "FATHARISKYTUT1", "FATHARDIGERIND", "FATHARTOPLAMIND", "FATHARKDVMATRAH", "FATHARKDVTUTAR",
                "FATHARTOPLAMTUT", "FATHARNETTUTAR", "FATHARNETFIYAT", "FATHARMALIYET", "FATHAROTVMATRAH", "FATHAROTVTUTAR"}) {
            lines.append(", ").append(column).append(" text");
        }
        for (int b = 1; b <= 30; b++) {
            lines.append(", barkod").append(b).append(" text");
        }
        lines.append(", birim2car text, birim2bol text, birim2 text)");
        make(new File(data, "new_data.dbs"),
                "create table fatfis (id integer primary key autoincrement, tur text, drm text, tarih text, saat text, fatno text, belno text, carikod text, unvan text, ack text, gindorn text, kdvdh text,"
                        + " FATFISMALTOP text, FATFISKALINDYTOP text, FATFISGENINDTOP text, FATFISBRUTTOPLAM text, FATFISKDVMATRAHI text, FATFISKDVTUTARI text, FATFISARATOPLAM text, FATFISGENTOPLAM text, FATFISTOPOTUT text)",
                lines.toString());
        make(new File(data, "FiyatGncDataOrj.dbs"),
                "create table fiyat (REF text, FATREF text, fatno text, unvan text, stokkod text, stokack text, birim text, fiyat text, alfiyat text, satfiyat text, FATHARMIKTAR text, FATHARFIYAT text, drm text)",
                "insert into fiyat values ('1', '10', 'A-100', 'ALTIN MARKET', 'STK001', 'ELMA SUYU 1L', 'ADET', '12.50', '7.00', '12.50', '24', '7.20', '0')",
                "insert into fiyat values ('2', '10', 'A-100', 'ALTIN MARKET', 'STK002', 'PORTAKAL SUYU 1L', 'ADET', '25.00', '15.00', '25.00', '12', '15.50', '0')");
    }

    public static void make(File file, String... statements) {
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String statement : statements) {
            db.execSQL(statement);
        }
        db.close();
    }

    /** Writes the server settings into Ayar.ini: this server as the local address, connecttype 1. */
    public void writeSettings(File ayar) throws IOException {
        ayar.getParentFile().mkdirs();
        ayar.createNewFile();
        Wini ini = new Wini(ayar);
        ini.put("FtpSetting", "localiptex", "127.0.0.1");
        ini.put("FtpSetting", "webiptex", "127.0.0.1");
        ini.put("FtpSetting", "ftpport", port);
        ini.put("FtpSetting", "ftpuser", USER);
        ini.put("FtpSetting", "ftppasword", PASSWORD);
        ini.put("connecttype", "connecttype", "1");
        ini.store();
    }
}
