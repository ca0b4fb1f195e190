#!/usr/bin/env python3
"""Compiles the app's and the unpacked libraries' resources with Debian's aapt.

Usage: aapt.py BASEDIR TARGETDIR. Unpacks TARGETDIR/aar/*.aar (their classes go to TARGETDIR/classes),
reads their res/ and BASEDIR/src/main/res, writes TARGETDIR/resources.ap_, the libraries' R.java files under
TARGETDIR/generated-sources/aapt and com/android/tools/test_config.properties for Robolectric.
The shipped R.java files keep their ids: every resource they name that exists is pinned through a
generated public.xml, and the R that aapt would write for their packages is dropped.
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FRAMEWORK_API = 29
SHIPPED_R = ["com/welretro/likebyhashtags/R.java", "androidx/recyclerview/R.java"]
# Type ids of the types the shipped R.java does not name, in the same alphabetical order.
TYPE_ORDER = ["anim", "animator", "array", "attr", "bool", "color", "dimen", "drawable", "font", "id",
              "integer", "interpolator", "layout", "menu", "mipmap", "plurals", "raw", "string", "style",
              "transition", "xml"]
ATTR_TYPE = TYPE_ORDER.index("attr") + 1
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "integer": "integer", "bool": "bool", "array": "array", "string-array": "array",
              "integer-array": "array", "plurals": "plurals", "fraction": "fraction", "drawable": "drawable"}


def swapped(rid):
    """Trades type ids 1 and ATTR_TYPE in an app resource id."""
    if rid >> 24 != 0x7f:
        return rid
    t = (rid >> 16) & 0xff
    t = ATTR_TYPE if t == 1 else 1 if t == ATTR_TYPE else t
    return (rid & 0xff00ffff) | t << 16


def swap_value(buf, at):
    """Swaps the id in a Res_value at offset at when it holds a reference or an attribute."""
    if buf[at + 3] in (1, 2, 7, 8):
        swap_id(buf, at + 4)


def swap_id(buf, at):
    struct.pack_into("<I", buf, at, swapped(struct.unpack_from("<I", buf, at)[0]))


def swap_arsc(buf):
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        kind, header, size = struct.unpack_from("<HHI", buf, pos)
        if kind == 0x0200:
            types = pos + struct.unpack_from("<I", buf, pos + 268)[0]
            offsets = types + struct.unpack_from("<H", buf, types + 2)[0]
            a, b = offsets, offsets + 4 * (ATTR_TYPE - 1)
            buf[a:a + 4], buf[b:b + 4] = buf[b:b + 4], buf[a:a + 4]
            child = pos + header
            while child < pos + size:
                ckind, cheader, csize = struct.unpack_from("<HHI", buf, child)
                if ckind in (0x0201, 0x0202):
                    t = buf[child + 8]
                    buf[child + 8] = ATTR_TYPE if t == 1 else 1 if t == ATTR_TYPE else t
                if ckind == 0x0201:
                    count, start = struct.unpack_from("<II", buf, child + 12)
                    for i in range(count):
                        off = struct.unpack_from("<I", buf, child + cheader + 4 * i)[0]
                        if off == 0xffffffff:
                            continue
                        e = child + start + off
                        esize, eflags = struct.unpack_from("<HH", buf, e)
                        if eflags & 1:
                            swap_id(buf, e + 8)
                            for m in range(struct.unpack_from("<I", buf, e + 12)[0]):
                                swap_id(buf, e + esize + 12 * m)
                                swap_value(buf, e + esize + 12 * m + 4)
                        else:
                            swap_value(buf, e + esize)
                child += csize
        pos += size


def swap_xml(buf):
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        kind, header, size = struct.unpack_from("<HHI", buf, pos)
        if kind == 0x0180:
            for at in range(pos + header, pos + size, 4):
                swap_id(buf, at)
        elif kind == 0x0102:
            ext = pos + header
            start, asize, count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(count):
                swap_value(buf, ext + start + asize * i + 12)
        elif kind == 0x0104:
            swap_value(buf, pos + header + 4)
        pos += size


def swap_types(apk, java_out):
    """Gives attr and the type that the shipped R numbers 1 their shipped type ids back, in the
    compiled resources and in the generated R files."""
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as src, zipfile.ZipFile(tmp, "w") as dst:
        for info in src.infolist():
            data = src.read(info)
            if info.filename == "resources.arsc":
                data = bytearray(data)
                swap_arsc(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                data = bytearray(data)
                swap_xml(data)
            dst.writestr(info, bytes(data))
    os.replace(tmp, apk)
    pattern = re.compile(r"0x7f0(1|%x)([0-9a-f]{4})" % ATTR_TYPE)
    for root, _, files in os.walk(java_out):
        for f in files:
            path = os.path.join(root, f)
            x = open(path, encoding="utf-8").read()
            x = pattern.sub(lambda m: "0x%08x" % swapped(int(m.group(0), 16)), x)
            open(path, "w", encoding="utf-8").write(x)


def rewrite_library_res(src, dst):
    """Copies one library's res/ with the rewrites this aapt (v1) needs."""
    for d in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)$", d)
        if m and int(m.group(1)) > FRAMEWORK_API:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if not f.endswith(".xml"):
                shutil.copyfile(s, t)
                continue
            x = open(s, encoding="utf-8").read()
            if d.startswith("values"):
                x = re.sub(r"<id name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', x)
                x = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", x)
                x = re.sub(r"<attr format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", x)
                x = re.sub(r"\s*<attr name=\"android:lStar\"\s*/>", "", x)
                x = re.sub(r"<dimen name=(\"[^\"]+\")>([\d.]+%)</dimen>", r'<item name=\1 type="dimen" format="fraction">\2</item>', x)
            else:
                x = x.replace('"@id/', '"@+id/')
                x = re.sub(r"\s(android|app):lStar=\"[^\"]*\"", "", x)
            open(t, "w", encoding="utf-8").write(x)


def existing_resources(res_dirs):
    """Returns {type: set(names)} of every resource the res folders define, @+id names included."""
    found, ids = {}, set()
    for res in res_dirs:
        for d in os.listdir(res):
            kind = d.split("-")[0]
            for f in os.listdir(os.path.join(res, d)):
                path = os.path.join(res, d, f)
                if kind == "values":
                    x = open(path, encoding="utf-8").read()
                    for tag, name in re.findall(r"<(\w[\w-]*)\s[^>]*?name=\"([^\"]+)\"", x):
                        if tag == "item":
                            t = re.search(r"<item\s[^>]*?name=\"%s\"[^>]*?type=\"(\w+)\"|<item\s[^>]*?type=\"(\w+)\"[^>]*?name=\"%s\""
                                          % (re.escape(name), re.escape(name)), x)
                            if t:
                                found.setdefault(t.group(1) or t.group(2), set()).add(name)
                        elif tag in VALUE_TAGS and not name.startswith("android:"):
                            found.setdefault(VALUE_TAGS[tag], set()).add(name)
                else:
                    found.setdefault(kind, set()).add(f.split(".")[0])
                    if f.endswith(".xml"):
                        ids.update(re.findall(r"\"@\+id/([\w.]+)\"", open(path, encoding="utf-8").read()))
    found.setdefault("id", set()).update(ids)
    return found


def shipped_ids(src_java):
    """Reads (type, field name, id) from the shipped R.java files."""
    out = {}
    for r in SHIPPED_R:
        kind = None
        for line in open(os.path.join(src_java, r), encoding="utf-8"):
            m = re.search(r"class (\w+)\s*\{", line)
            if m:
                kind = m.group(1)
            m = re.search(r"public static int (\w+) = (\d+);", line)
            if m and kind not in (None, "styleable", "R"):
                out[(kind, m.group(1))] = int(m.group(2))
    return out


def write_public(gen_values, found, pins):
    """Pins every shipped id whose resource exists. This aapt needs attr as type 1, so attr and the
    type that the shipped R gives id 1 trade type ids here, and swap_types trades them back."""
    publics, declared, by_type = [], [], {}
    for (kind, field), rid in sorted(pins.items(), key=lambda p: p[1]):
        names = {n.replace(".", "_"): n for n in found.get(kind, ())}
        if field in names:
            by_type.setdefault(kind, {})[names[field]] = swapped(rid)
    for kind in TYPE_ORDER:
        if kind in found and kind not in by_type:
            by_type[kind] = {sorted(found[kind])[0]: swapped(0x7f000000 | (TYPE_ORDER.index(kind) + 1) << 16)}
    for kind, names in by_type.items():
        for name, rid in sorted(names.items(), key=lambda p: p[1]):
            publics.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, rid))
            if kind == "id":
                declared.append('  <item type="id" name="%s"/>' % name)
    open(os.path.join(gen_values, "public.xml"), "w").write(
        "<resources>\n" + "\n".join(publics + declared) + "\n</resources>\n")


def unpack(aar_dir, unpacked, classes):
    for aar in sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar")):
        out = os.path.join(unpacked, aar[:-4])
        if os.path.isdir(out):
            continue
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            z.extractall(out)
        libs = os.path.join(out, "libs")
        jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
        for jar in [os.path.join(out, "classes.jar")] + jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])


def main(base, target):
    aar_dir, work = os.path.join(target, "aar"), os.path.join(target, "aapt")
    unpacked = os.path.join(target, "aar-unpacked")
    shutil.rmtree(work, ignore_errors=True)
    unpack(aar_dir, unpacked, os.path.join(target, "classes"))
    libs, packages = [], []
    for name in sorted(os.listdir(unpacked)):
        manifest = os.path.join(unpacked, name, "AndroidManifest.xml")
        if not os.path.exists(manifest):
            continue
        pkg = re.search(r"package=\"([\w.]+)\"", open(manifest, encoding="utf-8").read()).group(1)
        res = os.path.join(unpacked, name, "res")
        if os.path.isdir(res) and os.listdir(res):
            out = os.path.join(work, "lib", name)
            rewrite_library_res(res, out)
            libs.append(out)
            if pkg not in packages:
                packages.append(pkg)
    app_res = os.path.join(base, "src", "main", "res")
    gen = os.path.join(work, "pub")
    os.makedirs(os.path.join(gen, "values"))
    found = existing_resources([app_res] + libs)
    write_public(os.path.join(gen, "values"), found, shipped_ids(os.path.join(base, "src", "main", "java")))
    java_out = os.path.join(target, "generated-sources", "aapt")
    shutil.rmtree(java_out, ignore_errors=True)
    os.makedirs(java_out)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--no-crunch", "--auto-add-overlay", "-m", "-J", java_out,
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK, "-F", apk,
           "-S", gen, "-S", app_res]
    for lib in libs:
        cmd += ["-S", lib]
    cmd += ["--extra-packages", ":".join(packages)]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    swap_types(apk, java_out)
    for r in SHIPPED_R:
        os.remove(os.path.join(java_out, r))
    props_dir = os.path.join(target, "classes", "com", "android", "tools")
    os.makedirs(props_dir, exist_ok=True)
    with open(os.path.join(props_dir, "test_config.properties"), "w") as p:
        p.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        p.write("android_resource_apk=%s\n" % apk)
        p.write("android_merged_assets=%s\n" % assets)
        p.write("android_custom_package=com.welretro.likebyhashtags\n")


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
