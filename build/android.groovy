// Run by gmavenplus-plugin:execute in phase 'initialize'. That mojo resolves the test scope, and Maven
// resolves a project's dependencies once per build, so the Artifact objects changed here are the ones
// every later plugin sees (kotlin-maven-plugin kapt/compile, maven-compiler-plugin, surefire).
//  1. every AAR dependency: unpack to target/aar/<g>_<a>-<v>/, then point the Artifact at its classes.jar
//     with an ArtifactHandler that is 'added to classpath' (Maven's own handler for type aar is not);
//     libs/*.jar inside an AAR become extra artifacts;
//  2. patch the unpacked AAR res/ for Debian's aapt v1 + API 29 framework-res; aapt package ->
//     target/robolectric/resources.ap_ (+ R.txt); R classes for the app and every AAR package,
//     compiled into target/aapt/R.jar, which goes on the class path like a dependency;
//  3. target/test-classes/com/android/tools/test_config.properties for Robolectric;
//  4. optional: copy src/main/java minus the paths listed in ${android.sources.excludes} to
//     target/filtered-sources and compile that instead of src/main/java.
// Inputs (pom properties): android.package, android.framework.res, android.aapt, android.sources.excludes
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def t0 = System.currentTimeMillis()
def base = project.basedir
def target = new File(project.build.directory)
def props = project.properties
def appPackage = props['android.package']
def frameworkRes = new File(props['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk')
def aapt = props['android.aapt'] ?: 'aapt'

if (!frameworkRes.exists() || ['sh', '-c', "command -v ${aapt}"].execute().waitFor() != 0)
    throw new IllegalStateException("android: needs Debian's aapt and ${frameworkRes}: apt-get install -y aapt android-framework-res")

def run = { List cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("failed (${p.exitValue()}): ${cmd.join(' ')}\n${out}")
    out
}

// ---- 1. AARs -------------------------------------------------------------------------------------
def handler = new DefaultArtifactHandler('aar')
handler.extension = 'aar'; handler.language = 'java'; handler.addedToClasspath = true
def aarRoot = new File(target, 'aar')
def libs = []
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def aar = a.file
    if (aar.name.endsWith('.jar')) return   // already converted (e.g. a second execution)
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}-${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < aar.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(aar).withCloseable { z ->
            z.entries().findAll { !it.directory && !it.name.contains('..') }.each { e ->
                def f = new File(dir, e.name); f.parentFile.mkdirs()
                f.withOutputStream { o -> o << z.getInputStream(e) }
            }
        }
        stamp.text = aar.path
    }
    def classes = new File(dir, 'classes.jar')
    if (classes.exists()) { a.file = classes; a.artifactHandler = handler }
    def mf = new File(dir, 'AndroidManifest.xml')
    def m = mf.exists() ? (mf.text =~ /package="([^"]+)"/) : null
    def res = new File(dir, 'res')
    def rtxt = new File(dir, 'R.txt')
    libs << [artifact: a, dir: dir, pkg: (m != null && m.find()) ? m.group(1) : null,
             res: (res.directory && res.list().length > 0) ? res : null,
             hasR: rtxt.exists() && rtxt.length() > 0]
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def x = new org.apache.maven.artifact.DefaultArtifact(a.groupId, a.artifactId + '__' + j.name - '.jar',
                a.version, a.scope, 'jar', null, handler)
        x.file = j
        extraJars << x
    }
}

// ---- 2. aapt ---------------------------------------------------------------------------------------
// Debian's framework-res.apk is API 29: AAR resources that use newer android: attributes (e.g. lStar,
// API 31) fail to link. Strip exactly those attributes from the unpacked copies. aapt v1 also
// rejects aapt2's <id name="x"/> in values: rewrite it to <item type="id" name="x"/>.
def known = new File(target, 'aapt/framework-attrs.txt')
if (!known.exists()) {
    known.parentFile.mkdirs()
    def names = new TreeSet()
    run([aapt, 'dump', 'resources', frameworkRes]).eachLine { l ->
        def mm = l =~ /android:attr\/(\w+)/
        if (mm.find()) names << mm.group(1)
    }
    known.text = names.join('\n')
}
def knownAttrs = known.readLines() as Set
def stripped = new TreeSet()
def standIns = new TreeSet()
def droppedDirs = []
libs.findAll { it.res }.each { lib ->
    def stamp = new File(lib.dir, '.patched')
    if (stamp.exists()) return
    def macros = [:]
    // resources for API > 29 (-v30 ... -v35 dirs) cannot be linked against API 29 framework-res
    // (e.g. @android:color/system_neutral1_600): drop them, as an API 29 device would ignore them
    // watch-only resources (-watch qualifier) have no base to overlay in aapt v1: drop them too
    lib.res.listFiles().findAll { d -> def v = (d.name =~ /-v(\d+)$/); (v.find() && (v.group(1) as int) > 29) || d.name.contains('-watch') }.each { d ->
        droppedDirs << "${lib.artifact.artifactId}/${d.name}"; d.deleteDir() }
    lib.res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def s = f.getText('UTF-8'); def s0 = s
        s = s.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        // aapt2 takes a fraction in <dimen>x</dimen> (material: 30%); aapt v1 needs the format spelled out
        s = s.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
        // aapt v1 rejects a forward @id/x to an id declared later (@+id/x) in the same file
        if (!f.parentFile.name.startsWith('values')) s = s.replaceAll(/="@id\//, '="@+id/')
        // aapt2 <macro name="x">value</macro>: aapt v1 has none; collected here, inlined below
        s = s.replaceAll(/(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/) { all, n, v -> macros[n] = v.trim(); '' }
        // a styleable may not re-declare a format for a framework attr in aapt v1
        s = s.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:\w+)"\s*\/>|<attr\s+name="(android:\w+)"\s+format="[^"]*"\s*\/>/) { all, a1, a2 -> "<attr name=\"${a1 ?: a2}\"/>" }
        // inside <declare-styleable>: keep the R.styleable field (library bytecode reads e.g.
        // ColorStateListItem_android_lStar) by pointing it at a stand-in app attr named android_X
        s = s.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, n -> n in knownAttrs ? all : { standIns << n; "<attr name=\"android_${n}\"/>" }() }
        s = s.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> n in knownAttrs ? all : { stripped << n; '' }() }
        s = s.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*>.*?<\/item>|<item\s+name="android:(\w+)"[^>]*\/>/) { all, n1, n2 ->
            def n = n1 ?: n2; n in knownAttrs ? all : { stripped << n; '' }() }
        if (s != s0) f.write(s, 'UTF-8')
    }
    new File(lib.dir, 'macros.txt').text = macros.collect { k, v -> "${k}\t${v}\n" }.join('')
    stamp.text = ''
}
def allMacros = [:]
libs.findAll { it.res }.each { lib ->
    def mf = new File(lib.dir, 'macros.txt')
    if (mf.exists()) mf.eachLine { l -> def kv = l.split('\t', 2); if (kv.length == 2) allMacros[kv[0]] = kv[1] }
}
if (allMacros) libs.findAll { it.res }.each { lib ->
    def stamp = new File(lib.dir, '.macros-inlined')
    if (stamp.exists()) return
    lib.res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def s = f.getText('UTF-8'); def s0 = s
        for (int i = 0; i < 5 && s.contains('@macro/'); i++)
            s = s.replaceAll(/@macro\/(\w+)/) { all, n -> allMacros.containsKey(n) ? allMacros[n] : all }
        if (s != s0) f.write(s, 'UTF-8')
    }
    stamp.text = ''
}
if (droppedDirs) log.info("android: dropped AAR res dirs for API > 29: ${droppedDirs}")
if (stripped) log.info("android: stripped android: attributes unknown to API 29 framework-res: ${stripped}")
def compatRes = new File(target, 'aapt/compat-res')
def standInFile = new File(compatRes, 'values/stand_in_attrs.xml')
if (standIns) {
    // remember across incremental runs (the AAR copies are only patched once)
    def all = new TreeSet(standIns); if (standInFile.exists()) (standInFile.text =~ /name="android_(\w+)"/).each { all << it[1] }
    standInFile.parentFile.mkdirs()
    standInFile.text = '<resources>\n' + all.collect { "    <attr name=\"android_${it}\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n" }.join('') + '</resources>\n'
    log.info("android: stand-in attrs for styleables: ${all}")
}

def manifest = new File(base, 'src/main/AndroidManifest.xml')
def appRes = new File(base, 'src/main/res')
def appAssets = new File(base, 'src/main/assets')
def aaptDir = new File(target, 'aapt')
def roboDir = new File(target, 'robolectric')
def apk = new File(roboDir, 'resources.ap_')
def rJar = new File(aaptDir, 'R.jar')
def inputs = [manifest, appRes, appAssets, compatRes] + libs.findAll { it.res }*.res
def newest = 0L
inputs.findAll { it.exists() }.each { f -> newest = Math.max(newest, f.lastModified()); if (f.directory) f.eachFileRecurse { newest = Math.max(newest, it.lastModified()) } }
if (!apk.exists() || apk.lastModified() < newest || !rJar.exists() || rJar.lastModified() < apk.lastModified()) {
    def genR = new File(aaptDir, 'r-src'); genR.deleteDir(); genR.mkdirs(); roboDir.mkdirs()
    def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-I', frameworkRes, '-J', genR, '-F', apk, '--output-text-symbols', roboDir]
    // packages whose R the code imports besides the app's own: a full R each, as aapt's --extra-packages makes it
    def extraPkgs = (props['android.extra.packages'] ?: '').split(/[\s,:]+/).findAll { it }
    if (extraPkgs) cmd += ['--extra-packages', extraPkgs.join(':')]
    if (appRes.exists()) cmd += ['-S', appRes]
    libs.findAll { it.res }.each { cmd += ['-S', it.res] }
    if (standInFile.exists()) cmd += ['-S', compatRes]
    if (appAssets.exists()) cmd += ['-A', appAssets]
    def t1 = System.currentTimeMillis()
    def out = run(cmd)
    out.eachLine { if (it.toLowerCase().contains('error')) log.warn(it) }
    // R for each AAR package: only the symbols of that AAR's R.txt, with the final ids from the app's
    // R.txt (what AGP does); the app's own R (all symbols) comes from aapt -J.
    def table = [:]
    new File(roboDir, 'R.txt').eachLine { l -> def p = l.split(' ', 4); if (p.length == 4) table["${p[1]} ${p[2]}"] = [p[0], p[3]] }
    def byPkg = [:].withDefault { new TreeMap() }
    def missing = 0
    libs.findAll { it.pkg && it.hasR && it.pkg != appPackage && !(it.pkg in extraPkgs) }.each { lib ->
        new File(lib.dir, 'R.txt').eachLine { l ->
            def p = l.split(' ', 4); if (p.length < 3) return
            def v = table["${p[1]} ${p[2]}"]
            if (v == null) { missing++; v = [p[0], p[0] == 'int[]' ? '{ }' : '0'] }
            byPkg[lib.pkg]["${p[1]} ${p[2]}"] = v
        }
    }
    byPkg.each { pkg, syms ->
        def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
        syms.keySet().collect { it.split(' ')[0] }.unique().each { cls ->
            sb << "  public static final class ${cls} {\n"
            syms.findAll { k, v -> k.startsWith(cls + ' ') }.each { k, v ->
                sb << "    public static final ${v[0]} ${k.split(' ')[1]} = ${v[1]};\n" }
            sb << "  }\n"
        }
        sb << "}\n"
        def f = new File(genR, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = sb.toString()
    }
    // compile all R classes into target/aapt/R.jar (kotlinc/kapt/javac then read classes, not 1000s of sources)
    def rClasses = new File(aaptDir, 'r-classes'); rClasses.deleteDir(); rClasses.mkdirs()
    def javac = javax.tools.ToolProvider.systemJavaCompiler
    def srcs = []; genR.eachFileRecurse { if (it.name.endsWith('.java')) srcs << it.path }
    def rc = javac.run(null, null, null, (['-nowarn', '-encoding', 'UTF-8', '--release', '8', '-d', rClasses.path] + srcs) as String[])
    if (rc != 0) throw new RuntimeException('javac of R classes failed')
    rJar.delete()
    new java.util.jar.JarOutputStream(new FileOutputStream(rJar)).withCloseable { jos ->
        rClasses.eachFileRecurse { f -> if (f.file) {
            jos.putNextEntry(new java.util.jar.JarEntry(rClasses.toPath().relativize(f.toPath()).toString().replace('\\', '/')))
            jos << f.bytes; jos.closeEntry() } }
    }
    log.info("android: aapt linked ${libs.count { it.res }} AAR res dirs; R for ${byPkg.size() + 1} packages" +
             " (${missing} AAR symbols not in the table) compiled to R.jar in ${System.currentTimeMillis() - t1} ms")
}
def rArtifact = new org.apache.maven.artifact.DefaultArtifact('local.android', 'R', '0', 'compile', 'jar', null, handler)
rArtifact.file = rJar
extraJars << rArtifact
project.resolvedArtifacts = new LinkedHashSet(project.artifacts + extraJars)

// ---- 3. Robolectric ------------------------------------------------------------------------------
def tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
tc.text = "android_merged_manifest=${manifest.absolutePath}\n" +
          "android_resource_apk=${apk.absolutePath}\n" +
          "android_custom_package=${appPackage}\n"

// ---- 4. excluded sources -----------------------------------------------------------------------
def exFile = props['android.sources.excludes'] ? new File(props['android.sources.excludes']) : null
if (exFile?.exists()) {
    def src = new File(base, 'src/main/java')
    def excluded = exFile.readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
    def out = new File(target, 'filtered-sources')
    out.deleteDir(); out.mkdirs()
    def n = 0
    src.eachFileRecurse { f ->
        if (f.directory) return
        def rel = src.toPath().relativize(f.toPath()).toString()
        if (rel in excluded) return
        def dest = new File(out, rel); dest.parentFile.mkdirs()
        java.nio.file.Files.copy(f.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.COPY_ATTRIBUTES)
        n++
    }
    project.compileSourceRoots.remove(src.path)
    project.addCompileSourceRoot(out.path)
    // stand-ins for what no registry serves (see README): a second main source root
    def stubs = new File(base, 'stubs')
    if (stubs.directory) project.addCompileSourceRoot(stubs.path)
    log.info("android: compiling ${n} files from src/main/java, ${excluded.size()} excluded by ${exFile.name}")
}
log.info("android: ${libs.size()} AARs on the class path, prepared in ${System.currentTimeMillis() - t0} ms")
// the compile class path, for running kotlinc or javac by hand on a part of the tree
new File(target, 'classpath.txt').text = project.resolvedArtifacts.findAll { it.scope != 'test' }*.file.join(File.pathSeparator) + '\n'
