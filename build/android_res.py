#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources).

Unpacks each AAR that copy-dependencies put in <build>/aars: its classes.jar and libs/*.jar go into
<build>/classes, its res/ is filtered so that aapt1 with the API 29 framework accepts it. Then one
aapt run links the app's res with them into <build>/resources.ap_ and writes the app's R.java; each
AAR gets an R class holding only the names of its R.txt, pointing at the app's ids. Last, the
Robolectric test config is written."""
import glob, os, re, shutil, subprocess, sys, zipfile
from xml.dom import minidom

BUILD = os.path.abspath(sys.argv[1])
BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_PACKAGE = "com.torvenex.manicurecalendar"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
UNPACKED = os.path.join(BUILD, "aar-unpacked")
GEN = os.path.join(BUILD, "generated-sources", "r")
CLASSES = os.path.join(BUILD, "classes")


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(UNPACKED, name)
    if os.path.exists(os.path.join(out, ".done")):
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as j:
                for member in j.namelist():
                    if member.endswith(".class") or member.endswith(".kotlin_module"):
                        j.extract(member, CLASSES)
    if os.path.isdir(os.path.join(out, "res")):
        filter_res(os.path.join(out, "res"))
    open(os.path.join(out, ".done"), "w").close()
    return out


def filter_res(res):
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(res):
        v = re.search(r"-v(\d+)(-|$)", folder)
        if v and int(v.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        folder = os.path.basename(os.path.dirname(path))
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', new)
        new = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', new)
        new = re.sub(r"<attr [^>]*>", lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0))
                     if 'name="android:' in m.group(0) else m.group(0), new)
        new = re.sub(r'<attr name="android:lStar"\s*/>', "", new)
        new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if folder.startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
        if "aapt:attr" in new:
            split_aapt_attrs(path)


def split_aapt_attrs(path):
    doc = minidom.parse(path)
    folder = os.path.dirname(path)
    base = os.path.basename(path)[:-4]
    count = 0
    while True:
        nodes = doc.getElementsByTagName("aapt:attr")
        if not nodes:
            break
        node = nodes[0]
        child = [c for c in node.childNodes if c.nodeType == c.ELEMENT_NODE][0]
        attr = node.getAttribute("name")
        kind = "animator" if attr == "android:animation" else os.path.basename(folder).split("-")[0]
        target_dir = os.path.join(os.path.dirname(folder), kind)
        os.makedirs(target_dir, exist_ok=True)
        name = "%s__aapt_%d" % (base, count)
        count += 1
        for ns in ("android", "app", "aapt"):
            child.setAttribute("xmlns:" + ns, doc.documentElement.getAttribute("xmlns:" + ns) or
                               ("http://schemas.android.com/aapt" if ns == "aapt" else
                                "http://schemas.android.com/apk/res/android" if ns == "android" else
                                "http://schemas.android.com/apk/res-auto"))
        parent = node.parentNode
        parent.removeChild(node)
        with open(os.path.join(target_dir, name + ".xml"), "w", encoding="utf-8") as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + child.toxml())
        parent.setAttribute(attr, "@%s/%s" % (kind, name))
    with open(path, "w", encoding="utf-8") as f:
        f.write(doc.toxml())


def read_r_txt(path):
    entries = []
    for line in open(path, encoding="utf-8"):
        parts = line.split()
        if len(parts) >= 3:
            entries.append((parts[0], parts[1], parts[2]))
    return entries


def app_r_names(r_java):
    names, current = {}, None
    for line in open(r_java, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            current = m.group(1)
            names.setdefault(current, set())
            continue
        m = re.match(r"\s*public static (final )?int(\[\])? (\w+)", line)
        if m and current:
            names[current].add(m.group(3))
    return names


def write_library_r(package, entries, names):
    classes = {}
    for typ, kind, name in entries:
        target = name
        if kind == "styleable" and name not in names.get("styleable", ()) and "_android_" in name:
            target = name.replace("_android_", "_")
        if target in names.get(kind, ()):
            value = "%s.R.%s.%s" % (APP_PACKAGE, kind, target)
        else:
            value = "new int[0]" if typ == "int[]" else "0"
        classes.setdefault(kind, []).append("    public static final %s %s = %s;" % (typ, name, value))
    out = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for kind, lines in classes.items():
            f.write("  public static final class %s {\n%s\n  }\n" % (kind, "\n".join(lines)))
        f.write("}\n")


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(GEN, exist_ok=True)
    libs = [unpack(a) for a in sorted(glob.glob(os.path.join(BUILD, "aars", "*.aar")))]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"), "-S", os.path.join(BASE, "src/main/res")]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")) and os.listdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    cmd += ["-I", FRAMEWORK, "-J", GEN, "-F", os.path.join(BUILD, "resources.ap_")]
    subprocess.run(cmd, check=True)
    names = app_r_names(os.path.join(GEN, *APP_PACKAGE.split("."), "R.java"))
    for lib in libs:
        r_txt = os.path.join(lib, "R.txt")
        manifest = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.exists(r_txt) and os.path.getsize(r_txt) and package != APP_PACKAGE:
            write_library_r(package, read_r_txt(r_txt), names)
    config = os.path.join(BUILD, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(BUILD, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
