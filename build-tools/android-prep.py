#!/usr/bin/env python3
"""Does for the Maven build what the Android Gradle plugin would (run by exec-maven-plugin).

1. Unzips classes.jar and libs/*.jar of every AAR that maven-dependency-plugin copied into
   target/aar/main (compile and runtime scope) into target/aar-classes, and of the test-only ones
   in target/aar/test into target/aar-test-classes; pom.xml puts these folders on the classpaths of
   kotlinc, javac and surefire. Each META-INF/*.kotlin_module is renamed after its AAR so that
   none overwrites another.
2. Copies each main AAR's res/ to target/aar-res/<aar>/ in a form that aapt v1 (against the API 29
   framework-res.apk) accepts, declares every id of the AARs' R.txt in target/aar-res/_ids, and runs
   one aapt package over src/main/res and them: R.java for com.zalrolia.xsalesstore and for each
   AAR's package into target/generated-sources/r (library R classes cut down to their R.txt
   names), the app's R.txt into target/r-txt, and the packaged resources into target/resources.ap_.
3. Writes target/test-classes/com/android/tools/test_config.properties, from which Robolectric's
   binary resources mode takes the manifest, the resources.ap_ and the package.

Usage: android-prep.py BASEDIR APP_PACKAGE FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

base, app_package, framework = sys.argv[1:4]
target = os.path.join(base, "target")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
aar_res_dir = os.path.join(target, "aar-res")
r_dir = os.path.join(target, "generated-sources", "r")
ap_file = os.path.join(target, "resources.ap_")


def aars(scope):
    folder = os.path.join(target, "aar", scope)
    return sorted(os.path.join(folder, f) for f in os.listdir(folder) if f.endswith(".aar")) \
        if os.path.isdir(folder) else []


def stem(aar):
    return os.path.basename(aar)[:-4]


def unzip_classes(aar_files, out):
    """Unzips the AARs' jars into out, unless the same AARs were unzipped there before."""
    stamp = os.path.join(out, ".aar-classes")
    listing = "\n".join(os.path.basename(a) + " " + str(os.path.getmtime(a)) for a in aar_files)
    if os.path.exists(stamp) and open(stamp).read() == listing:
        return
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    for aar in aar_files:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    with z.open(name) as jar_data, zipfile.ZipFile(jar_data) as jar:
                        for entry in jar.infolist():
                            path = entry.filename
                            if entry.is_dir() or path.upper().startswith("META-INF/MANIFEST.MF") \
                                    or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA|EC)$", path, re.I):
                                continue
                            if path.startswith("META-INF/") and path.endswith(".kotlin_module"):
                                path = "META-INF/%s.%s" % (stem(aar), path[len("META-INF/"):])
                            dest = os.path.join(out, path)
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            with jar.open(entry) as src, open(dest, "wb") as dst:
                                shutil.copyfileobj(src, dst)
    with open(stamp, "w") as f:
        f.write(listing)


def fix_values(text):
    """Rewrites an AAR values file into what aapt v1 accepts."""
    text = re.sub(r"<id\s+name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', text)
    text = re.sub(r"<id\s+name=(\"[^\"]*\")\s*>\s*</id>", r'<item type="id" name=\1/>', text)
    text = re.sub(r"<dimen\s+name=(\"[^\"]*\")\s*>([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name=\1>\2</item>', text)
    return re.sub(r"<attr\s[^>]*>", fix_attr, text)


def fix_attr(match):
    tag = match.group(0)
    name = re.search(r'name="([^"]*)"', tag).group(1)
    if name == "android:lStar":  # API 31; a plain attr of that name keeps R.styleable.*_android_lStar
        return '<attr name="android_lStar" format="float"/>' if tag.endswith("/>") else '<attr name="android_lStar">'
    if name.startswith("android:"):
        tag = re.sub(r'\s+format="[^"]*"', "", tag)
    return tag


def fix_res(src, dest):
    shutil.rmtree(dest, ignore_errors=True)
    for folder in sorted(os.listdir(src)):
        version = re.search(r"-v(\d+)(-|$)", folder)
        if version and int(version.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder))
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            data = open(path, "rb").read()
            if folder.startswith("values") and name.endswith(".xml"):
                data = fix_values(data.decode("utf-8")).encode("utf-8")
            with open(os.path.join(dest, folder, name), "wb") as f:
                f.write(data)


def read_r_txt(text):
    """(type, name) of each line of an R.txt."""
    return {tuple(line.split()[1:3]) for line in text.splitlines() if len(line.split()) >= 3}


def shrink_r(path, keep):
    """Rewrites R.java at path without javadoc and without the fields whose (type, name) is not
    in keep (None: keeps all)."""
    text = re.sub(r"/\*.*?\*/", "", open(path).read(), flags=re.S)
    classes, kind = {}, None
    for m in re.finditer(r"public static final class (\w+)|((?:@Deprecated\s+)?public static final int"
                         r"(?:\[\])?\s+(\w+)\s*=[^;]*;)", text):
        if m.group(1):
            kind = m.group(1)
        elif keep is None or (kind, m.group(3)) in keep:
            classes.setdefault(kind, []).append("        %s\n" % re.sub(r"\s+", " ", m.group(2)))
    package = re.search(r"package ([\w.]+);", text).group(1)
    with open(path, "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for name, fields in classes.items():
            f.write("    public static final class %s {\n%s    }\n" % (name, "".join(fields)))
        f.write("}\n")


def aapt_package(main_aars):
    res_dirs, ids, keep = [], set(), {}
    shutil.rmtree(aar_res_dir, ignore_errors=True)
    for aar in main_aars:
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
            r_txt = read_r_txt(z.read("R.txt").decode()) if "R.txt" in names else set()
            if r_txt:
                keep.setdefault(package, set()).update(r_txt)
            ids.update(name for kind, name in r_txt if kind == "id")
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if res:
                raw = os.path.join(aar_res_dir, "_raw", stem(aar))
                z.extractall(raw, res)
                fix_res(os.path.join(raw, "res"), os.path.join(aar_res_dir, stem(aar)))
                res_dirs.append(os.path.join(aar_res_dir, stem(aar)))
    shutil.rmtree(os.path.join(aar_res_dir, "_raw"), ignore_errors=True)
    ids_dir = os.path.join(aar_res_dir, "_ids", "values")
    os.makedirs(ids_dir)
    with open(os.path.join(ids_dir, "aar_ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    res_dirs.append(os.path.dirname(ids_dir))
    keep.pop(app_package, None)
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    r_txt_dir = os.path.join(target, "r-txt")
    os.makedirs(r_txt_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "--custom-package", app_package,
           "-J", r_dir, "-F", ap_file, "--output-text-symbols", r_txt_dir]
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    if keep:
        cmd += ["--extra-packages", ":".join(sorted(keep))]
    result = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if result.returncode != 0:
        sys.exit("aapt failed:\n" + result.stdout)
    for package, names in keep.items():
        shrink_r(os.path.join(r_dir, *package.split("."), "R.java"), names)
    shrink_r(os.path.join(r_dir, *app_package.split("."), "R.java"), None)


def test_config():
    folder = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, ap_file, app_package))


def fingerprint(paths):
    """Names, sizes and times of the files under paths."""
    found = []
    for path in paths:
        for root, _, files in os.walk(path) if os.path.isdir(path) else [("", [], [path])]:
            for name in files:
                st = os.stat(os.path.join(root, name))
                found.append("%s %d %d" % (os.path.join(root, name), st.st_size, st.st_mtime_ns))
    return "\n".join(sorted(found))


main = aars("main")
unzip_classes(main, os.path.join(target, "aar-classes"))
unzip_classes([a for a in aars("test") if os.path.basename(a) not in {os.path.basename(m) for m in main}],
              os.path.join(target, "aar-test-classes"))
stamp, inputs = os.path.join(target, "aapt.stamp"), fingerprint([app_res, manifest, __file__] + main)
if not (os.path.exists(stamp) and os.path.exists(ap_file) and open(stamp).read() == inputs):
    aapt_package(main)
    with open(stamp, "w") as f:
        f.write(inputs)
test_config()
