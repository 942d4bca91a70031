/*
 * Gathers protocol constants for the SDK: string constants for host, version and name, several
 * enums that each carry the numeric or string code sent for a choice, and a shared
 * extension-to-MIME-type map that the static initializer fills when the class loads. Parameter and
 * result classes elsewhere store these enum codes as ints and decode them back into enums.
 */
package cn.priverex.sdk.integration;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议定义常量文件
 */
public class Constants {
    /**
     * As a static final String built from a literal, this is a compile-time constant inlined into
     * classes that read it, so a change takes effect there only after they are recompiled.
     */
    public final static String  DEFAULT_HOST                 = "https://www.ssqian.com.cn";

    /**
     * CA 类型
     */
    public enum CA_TYPE {
        /**
         * Unlike the other enums, these constants carry no code, so only their name or ordinal
         * tells them apart; reordering them would change their ordinals.
         */
        CFCA,
        ZJCA
    }

    /**
     * 证书类型
     */
    public enum CERT_TYPE {
        /**
         * Each constant's code comes from the constructor argument, so NORMAL.value() is 3 and
         * ADVANCE.value() is 4.
         */
        NORMAL(3),
        ADVANCE(4);

        /**
         * The field initializer runs before the constructor body, so the 0 is always overwritten
         * and value() never returns it for this enum.
         */
        private int value = 0;

        CERT_TYPE(int value) {
            this.value = value;
        }

        /**
         * Returns the stored code rather than ordinal(), so the numbers stay 3 and 4 even if the
         * constants are reordered.
         */
        public int value() {
            return this.value;
        }
    }


    /**
     * 身份证件类型
     */
    public enum CERT_IDENT_TYPE {
        /**
         * These codes are strings, not ints, so they are passed as text; for example
         * ENTERPRISE_BIZ_LICENCES.value() returns "8".
         */
        PERSONAL_ID_CARD("0"),
        ENTERPRISE_TAX_REG_CERT("4"),
        ENTERPRISE_ORG_CODE_CERT("7"),
        ENTERPRISE_BIZ_LICENCES("8");

        /**
         * As with the int enums, the "0" default is replaced by the constructor argument for every
         * constant.
         */
        private String value = "0";

        CERT_IDENT_TYPE(String value) {
            this.value = value;
        }

        public String value() {
            return this.value;
        }
    }

    /**
     * 合同签署时是否需要录制视频
     */
    public enum CONTRACT_NEEDVIDEO {
           /**
            * Codes 0, 1 and 2 match the decoding in Continfo.getNeedVideo, which turns 0 into
            * NONE, 1 into SINGLE and any other number into BOTH.
            */
           NONE(0),
           SINGLE(1),
           BOTH(2);

           private int value = 0;

           CONTRACT_NEEDVIDEO(int value) {
               this.value = value;
           }

           public int value() {
               return this.value;
           }
    }



    /**
     * 设备类型
     */
    public enum DEVICE_TYPE {
           /**
            * PC sends 1 and MOBILE sends 2; no constant uses 0, so the field default never shows
            * through value().
            */
           PC(1),
           MOBILE(2);

           private int value = 0;

           DEVICE_TYPE(int value) {
               this.value = value;
           }

           public int value() {
               return this.value;
           }
    }

    /**
     * Like DEFAULT_HOST, these are compile-time constants inlined into callers that read them.
     */
    public final static String VERSION                    = "1.3.0";
    public final static String APP_NAME                   = "PriveRex/SDK/JAVA";

    /**
     * Public, static and not final, so any code can replace the reference or change entries in
     * this shared map after loading.
     */
    public static Map<String, String> MIME_LIST = null;

    static {
        // Static initializers run in source order, so MIME_LIST is first set to null above and
        // then filled here; moving this block above the field declaration would let the null
        // assignment erase the map.
        initMimeList();
    }

    /**
     * 用户类型
     */
    public enum USER_TYPE {
        /**
         * PERSONAL is 1 and ENTERPRISE is 2; ReceiveUser defaults to PERSONAL, and
         * QueryUserImageUserInfoResult decodes 1 as PERSONAL and any other code as ENTERPRISE.
         */
        PERSONAL(1),
        ENTERPRISE(2);

        private int value = 0;

        USER_TYPE(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }


    /**
     * Creates a fresh HashMap and points MIME_LIST at it before filling it, so a repeated call
     * replaces the whole map rather than adding to it. Keys are lower-case extensions without the
     * dot and lookups match exactly: get("pdf") finds an entry, while "PDF" or ".pdf" returns
     * null.
     */
    private static void initMimeList() {
        MIME_LIST = new HashMap<String, String>();
        // put overwrites any earlier value for the same key, so each extension must appear once; a
        // second entry for an extension would leave only the later type.
        MIME_LIST.put("323", "text/h323");//.323

        MIME_LIST.put("acx", "application/internet-property-stream");//.acx

        MIME_LIST.put("ai", "application/postscript");//.ai

        MIME_LIST.put("aif", "audio/x-aiff");//.aif

        MIME_LIST.put("aifc", "audio/x-aiff");//.aifc

        MIME_LIST.put("aiff", "audio/x-aiff");//.aiff

        MIME_LIST.put("asf", "video/x-ms-asf");//.asf

        MIME_LIST.put("asr", "video/x-ms-asf");//.asr

        MIME_LIST.put("asx", "video/x-ms-asf");//.asx

        MIME_LIST.put("au", "audio/basic");//.au

        MIME_LIST.put("avi", "video/x-msvideo");//.avi

        MIME_LIST.put("axs", "application/olescript");//.axs

        MIME_LIST.put("bas", "text/plain");//.bas

        MIME_LIST.put("bcpio", "application/x-bcpio");//.bcpio

        // Several unrelated binary formats, such as bin, class, dms, exe, lha and lzh, share
        // application/octet-stream, so the type alone cannot tell them apart.
        MIME_LIST.put("bin", "application/octet-stream");//.bin

        MIME_LIST.put("bmp", "image/bmp");//.bmp

        MIME_LIST.put("c", "text/plain");//.c

        MIME_LIST.put("cat", "application/vnd.ms-pkiseccat");//.cat

        MIME_LIST.put("cdf", "application/x-cdf");//.cdf

        // cer, crt and der all map to the same certificate type, so a reverse lookup from type to
        // extension has no single answer.
        MIME_LIST.put("cer", "application/x-x509-ca-cert");//.cer

        MIME_LIST.put("class", "application/octet-stream");//.class

        MIME_LIST.put("clp", "application/x-msclip");//.clp

        MIME_LIST.put("cmx", "image/x-cmx");//.cmx

        MIME_LIST.put("cod", "image/cis-cod");//.cod

        MIME_LIST.put("cpio", "application/x-cpio");//.cpio

        MIME_LIST.put("crd", "application/x-mscardfile");//.crd

        MIME_LIST.put("crl", "application/pkix-crl");//.crl

        MIME_LIST.put("crt", "application/x-x509-ca-cert");//.crt

        MIME_LIST.put("csh", "application/x-csh");//.csh

        MIME_LIST.put("css", "text/css");//.css

        MIME_LIST.put("dcr", "application/x-director");//.dcr

        MIME_LIST.put("der", "application/x-x509-ca-cert");//.der

        MIME_LIST.put("dir", "application/x-director");//.dir

        MIME_LIST.put("dll", "application/x-msdownload");//.dll

        MIME_LIST.put("dms", "application/octet-stream");//.dms

        MIME_LIST.put("doc", "application/msword");//.doc

        MIME_LIST.put("dot", "application/msword");//.dot

        MIME_LIST.put("dvi", "application/x-dvi");//.dvi

        MIME_LIST.put("dxr", "application/x-director");//.dxr

        MIME_LIST.put("eps", "application/postscript");//.eps

        MIME_LIST.put("etx", "text/x-setext");//.etx

        MIME_LIST.put("evy", "application/envoy");//.evy

        MIME_LIST.put("exe", "application/octet-stream");//.exe

        MIME_LIST.put("fif", "application/fractals");//.fif

        MIME_LIST.put("flr", "x-world/x-vrml");//.flr

        MIME_LIST.put("gif", "image/gif");//.gif

        MIME_LIST.put("gtar", "application/x-gtar");//.gtar

        MIME_LIST.put("gz", "application/x-gzip");//.gz

        MIME_LIST.put("h", "text/plain");//.h

        MIME_LIST.put("hdf", "application/x-hdf");//.hdf

        MIME_LIST.put("hlp", "application/winhlp");//.hlp

        MIME_LIST.put("hqx", "application/mac-binhex40");//.hqx

        MIME_LIST.put("hta", "application/hta");//.hta

        MIME_LIST.put("htc", "text/x-component");//.htc

        MIME_LIST.put("htm", "text/html");//.htm

        MIME_LIST.put("html", "text/html");//.html

        MIME_LIST.put("htt", "text/webviewhtml");//.htt

        MIME_LIST.put("ico", "image/x-icon");//.ico

        MIME_LIST.put("ief", "image/ief");//.ief

        MIME_LIST.put("iii", "application/x-iphone");//.iii

        MIME_LIST.put("ins", "application/x-internet-signup");//.ins

        MIME_LIST.put("isp", "application/x-internet-signup");//.isp

        MIME_LIST.put("jfif", "image/pipeg");//.jfif

        // jpe, jpeg and jpg map to image/jpeg while jfif above has a different type, so matching
        // is by exact extension and not by image format.
        MIME_LIST.put("jpe", "image/jpeg");//.jpe

        MIME_LIST.put("jpeg", "image/jpeg");//.jpeg

        MIME_LIST.put("jpg", "image/jpeg");//.jpg

        MIME_LIST.put("js", "application/x-javascript");//.js

        MIME_LIST.put("latex", "application/x-latex");//.latex

        MIME_LIST.put("lha", "application/octet-stream");//.lha

        MIME_LIST.put("lsf", "video/x-la-asf");//.lsf

        MIME_LIST.put("lsx", "video/x-la-asf");//.lsx

        MIME_LIST.put("lzh", "application/octet-stream");//.lzh

        MIME_LIST.put("m13", "application/x-msmediaview");//.m13

        MIME_LIST.put("m14", "application/x-msmediaview");//.m14

        MIME_LIST.put("m3u", "audio/x-mpegurl");//.m3u

        MIME_LIST.put("man", "application/x-troff-man");//.man

        MIME_LIST.put("mdb", "application/x-msaccess");//.mdb

        MIME_LIST.put("me", "application/x-troff-me");//.me

        MIME_LIST.put("mht", "message/rfc822");//.mht

        MIME_LIST.put("mhtml", "message/rfc822");//.mhtml

        MIME_LIST.put("mid", "audio/mid");//.mid

        MIME_LIST.put("mny", "application/x-msmoney");//.mny

        MIME_LIST.put("mov", "video/quicktime");//.mov

        MIME_LIST.put("movie", "video/x-sgi-movie");//.movie

        // mp2 and mpa map to video/mpeg while mp3 maps to audio/mpeg; each key is looked up on its
        // own, so neighbouring extensions can fall into different top-level types.
        MIME_LIST.put("mp2", "video/mpeg");//.mp2

        MIME_LIST.put("mp3", "audio/mpeg");//.mp3

        MIME_LIST.put("mpa", "video/mpeg");//.mpa

        MIME_LIST.put("mpe", "video/mpeg");//.mpe

        MIME_LIST.put("mpeg", "video/mpeg");//.mpeg

        MIME_LIST.put("mpg", "video/mpeg");//.mpg

        MIME_LIST.put("mpp", "application/vnd.ms-project");//.mpp

        MIME_LIST.put("mpv2", "video/mpeg");//.mpv2

        MIME_LIST.put("ms", "application/x-troff-ms");//.ms

        MIME_LIST.put("mvb", "application/x-msmediaview");//.mvb

        MIME_LIST.put("nws", "message/rfc822");//.nws

        MIME_LIST.put("oda", "application/oda");//.oda

        // The group from p10 to p7s gives each extension its own type except p7c and p7m, which
        // share application/x-pkcs7-mime; pfx further down shares the type of p12.
        MIME_LIST.put("p10", "application/pkcs10");//.p10

        MIME_LIST.put("p12", "application/x-pkcs12");//.p12

        MIME_LIST.put("p7b", "application/x-pkcs7-certificates");//.p7b

        MIME_LIST.put("p7c", "application/x-pkcs7-mime");//.p7c

        MIME_LIST.put("p7m", "application/x-pkcs7-mime");//.p7m

        MIME_LIST.put("p7r", "application/x-pkcs7-certreqresp");//.p7r

        MIME_LIST.put("p7s", "application/x-pkcs7-signature");//.p7s

        MIME_LIST.put("pbm", "image/x-portable-bitmap");//.pbm

        MIME_LIST.put("pdf", "application/pdf");//.pdf

        MIME_LIST.put("pfx", "application/x-pkcs12");//.pfx

        MIME_LIST.put("pgm", "image/x-portable-graymap");//.pgm

        MIME_LIST.put("pko", "application/ynd.ms-pkipko");//.pko

        MIME_LIST.put("pma", "application/x-perfmon");//.pma

        MIME_LIST.put("pmc", "application/x-perfmon");//.pmc

        MIME_LIST.put("pml", "application/x-perfmon");//.pml

        MIME_LIST.put("pmr", "application/x-perfmon");//.pmr

        MIME_LIST.put("pmw", "application/x-perfmon");//.pmw

        MIME_LIST.put("png", "image/png");//.png

        MIME_LIST.put("pnm", "image/x-portable-anymap");//.pnm

        MIME_LIST.put("pot", "application/vnd.ms-powerpoint");//.pot

        MIME_LIST.put("ppm", "image/x-portable-pixmap");//.ppm

        MIME_LIST.put("pps", "application/vnd.ms-powerpoint");//.pps

        MIME_LIST.put("ppt", "application/vnd.ms-powerpoint");//.ppt

        MIME_LIST.put("prf", "application/pics-rules");//.prf

        MIME_LIST.put("ps", "application/postscript");//.ps

        MIME_LIST.put("pub", "application/x-mspublisher");//.pub

        MIME_LIST.put("qt", "video/quicktime");//.qt

        MIME_LIST.put("ra", "audio/x-pn-realaudio");//.ra

        MIME_LIST.put("ram", "audio/x-pn-realaudio");//.ram

        MIME_LIST.put("ras", "image/x-cmu-raster");//.ras

        MIME_LIST.put("rgb", "image/x-rgb");//.rgb

        MIME_LIST.put("rmi", "audio/mid");//.rmi

        MIME_LIST.put("roff", "application/x-troff");//.roff
 
        MIME_LIST.put("rtf", "application/rtf");//.rtf

        MIME_LIST.put("rtx", "text/richtext");//.rtx

        MIME_LIST.put("scd", "application/x-msschedule");//.scd

        MIME_LIST.put("sct", "text/scriptlet");//.sct

        MIME_LIST.put("setpay", "application/set-payment-initiation");//.setpay

        MIME_LIST.put("setreg", "application/set-registration-initiation");//.setreg

        MIME_LIST.put("sh", "application/x-sh");//.sh

        MIME_LIST.put("shar", "application/x-shar");//.shar

        MIME_LIST.put("sit", "application/x-stuffit");//.sit

        MIME_LIST.put("snd", "audio/basic");//.snd

        MIME_LIST.put("spc", "application/x-pkcs7-certificates");//.spc

        MIME_LIST.put("spl", "application/futuresplash");//.spl

        MIME_LIST.put("src", "application/x-wais-source");//.src

        MIME_LIST.put("sst", "application/vnd.ms-pkicertstore");//.sst

        MIME_LIST.put("stl", "application/vnd.ms-pkistl");//.stl

        MIME_LIST.put("stm", "text/html");//.stm

        MIME_LIST.put("svg", "image/svg+xml");//.svg

        MIME_LIST.put("sv4cpio", "application/x-sv4cpio");//.sv4cpio

        MIME_LIST.put("sv4crc", "application/x-sv4crc");//.sv4crc

        MIME_LIST.put("swf", "application/x-shockwave-flash");//.swf

        MIME_LIST.put("t", "application/x-troff");//.t

        MIME_LIST.put("tar", "application/x-tar");//.tar

        MIME_LIST.put("tcl", "application/x-tcl");//.tcl

        MIME_LIST.put("tex", "application/x-tex");//.tex

        MIME_LIST.put("texi", "application/x-texinfo");//.texi

        MIME_LIST.put("texinfo", "application/x-texinfo");//.texinfo

        MIME_LIST.put("tgz", "application/x-compressed");//.tgz

        // tif and tiff both map to image/tiff, so either spelling of the extension finds the type.
        MIME_LIST.put("tif", "image/tiff");//.tif

        MIME_LIST.put("tiff", "image/tiff");//.tiff

        MIME_LIST.put("tr", "application/x-troff");//.tr

        MIME_LIST.put("trm", "application/x-msterminal");//.trm

        MIME_LIST.put("tsv", "text/tab-separated-values");//.tsv

        // txt shares text/plain with bas, c and h, so source files and plain text get the same
        // type.
        MIME_LIST.put("txt", "text/plain");//.txt

        MIME_LIST.put("uls", "text/iuls");//.uls

        MIME_LIST.put("ustar", "application/x-ustar");//.ustar

        MIME_LIST.put("vcf", "text/x-vcard");//.vcf

        MIME_LIST.put("vrml", "x-world/x-vrml");//.vrml

        MIME_LIST.put("wav", "audio/x-wav");//.wav

        MIME_LIST.put("wcm", "application/vnd.ms-works");//.wcm

        MIME_LIST.put("wdb", "application/vnd.ms-works");//.wdb

        MIME_LIST.put("wks", "application/vnd.ms-works");//.wks

        MIME_LIST.put("wmf", "application/x-msmetafile");//.wmf

        MIME_LIST.put("wps", "application/vnd.ms-works");//.wps

        MIME_LIST.put("wri", "application/x-mswrite");//.wri

        MIME_LIST.put("wrl", "x-world/x-vrml");//.wrl

        MIME_LIST.put("wrz", "x-world/x-vrml");//.wrz

        MIME_LIST.put("xaf", "x-world/x-vrml");//.xaf

        MIME_LIST.put("xbm", "image/x-xbitmap");//.xbm

        // All six spreadsheet keys from xla to xlw map to application/vnd.ms-excel.
        MIME_LIST.put("xla", "application/vnd.ms-excel");//.xla

        MIME_LIST.put("xlc", "application/vnd.ms-excel");//.xlc

        MIME_LIST.put("xlm", "application/vnd.ms-excel");//.xlm
 
        MIME_LIST.put("xls", "application/vnd.ms-excel");//.xls

        MIME_LIST.put("xlt", "application/vnd.ms-excel");//.xlt

        MIME_LIST.put("xlw", "application/vnd.ms-excel");//.xlw

        MIME_LIST.put("xof", "x-world/x-vrml");//.xof

        MIME_LIST.put("xpm", "image/x-xpixmap");//.xpm

        MIME_LIST.put("xwd", "image/x-xwindowdump");//.xwd

        MIME_LIST.put("z", "application/x-compress");//.z

        // Compressed archives do not share a type: gz, tgz, z and zip each map to a different
        // value, so a lookup must use the exact extension.
        MIME_LIST.put("zip", "application/zip");//.zip
    }

}
