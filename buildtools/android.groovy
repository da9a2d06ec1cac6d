// Runs inside Maven (gmavenplus-plugin, phase initialize); the bindings `project`, `session` and `log` come from gmavenplus.
// 1. AAR dependencies: unpack each, point the Maven artifact at its classes.jar (+ libs/*.jar) so that
//    kotlinc, javac and surefire see them (Maven itself puts no AAR on a class path).
// 2. Android resources: copy the AARs' res/ dirs, rewrite the few aapt2-only constructs that Debian's aapt (v1)
//    rejects, compile app + library resources with aapt into resources.ap_, compile the generated R classes
//    (app package + every library package that has resources) into R.jar and put it on the class path.
// 3. Write com/android/tools/test_config.properties so Robolectric finds the apk, manifest and assets.
import java.security.MessageDigest
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile
import javax.tools.ToolProvider
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

File basedir = project.basedir
// settings: -Dname=value on the command line, else a <properties> entry of the pom, else the default
def setting = { String k, String d -> session.userProperties.getProperty(k) ?: project.properties.getProperty(k, d) }
File work = new File(project.build.directory, 'android')
String aapt = setting('android.aapt', 'aapt')
String frameworkApk = setting('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk')
String maxResVersion = setting('android.maxResVersion', '29')
String resTool = setting('android.resTool', 'aapt2')   // aapt2 pins the app's attr ids at 0x7f03; aapt (v1) cannot
String aapt2 = setting('android.aapt2', 'aapt2')
File manifest = new File(basedir, 'src/main/AndroidManifest.xml')
File appRes = new File(basedir, 'src/main/res')
File appAssets = new File(basedir, 'src/main/assets')
work.mkdirs()

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true

def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def out = p.inputStream.getText('UTF-8')
    int rc = p.waitFor()
    if (rc != 0) { log.error(out); throw new RuntimeException("failed (${rc}): ${cmd.take(3).join(' ')} ...") }
    return out
}
def unzip = { File zip, File dir ->
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File f = new File(dir, e.name)
            if (!f.canonicalPath.startsWith(dir.canonicalPath)) return
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs(); f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}
def manifestPackage = { File m -> (m.getText('UTF-8') =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } }

// ---------- 0. sources: src/main/java less the files listed in android.excludedSources ----------
Set excluded = setting('android.excludedSources', '').readLines()*.trim().findAll { it } as Set
File srcIn = new File(basedir, 'src/main/java')
File srcOut = new File(work, 'src')
srcOut.deleteDir()
srcIn.eachFileRecurse { f ->
    String rel = f.path.substring(srcIn.path.length() + 1)
    if (!f.isFile() || rel in excluded) return
    File t = new File(srcOut, rel)
    t.parentFile.mkdirs(); t.bytes = f.bytes; t.setLastModified(f.lastModified())
}
project.compileSourceRoots.remove(srcIn.path)
project.addCompileSourceRoot(srcOut.path)
project.addTestCompileSourceRoot(new File(basedir, 'stubs').path)   // stand-ins for the backend and devices
log.info("android: ${excluded.size()} source files left out")

long t0 = System.currentTimeMillis()
// ---------- 1. AARs onto the class path ----------
def aars = []          // [artifact, dir, pkg]
Set all = new LinkedHashSet(project.artifacts)
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aarFile = a.file
    File dir = new File(work, "aar/${a.groupId}-${a.artifactId}-${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    String key = "${aarFile.length()}:${aarFile.lastModified()}"
    if (!stamp.isFile() || stamp.text != key) { unzip(aarFile, dir); stamp.text = key }
    File classes = new File(dir, 'classes.jar')
    if (!classes.isFile()) { new JarOutputStream(new FileOutputStream(classes)).close() }
    a.file = classes
    a.artifactHandler = jarHandler
    (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }.sort().each { j ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${j.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        extra.file = j
        all << extra
    }
    aars << [artifact: a, dir: dir, pkg: manifestPackage(new File(dir, 'AndroidManifest.xml')), pom: new File(aarFile.parentFile, aarFile.name.replaceFirst(/\.aar$/, '.pom'))]
}
log.info("android: ${aars.size()} AARs put on the class path (${System.currentTimeMillis() - t0} ms)")
long t1 = System.currentTimeMillis()

// ---------- 2. resources ----------
// library order for aapt -S: a library before the libraries it depends on (aapt: first -S wins)
def resAars = aars.findAll { it.artifact.scope in ['compile', 'runtime'] }
def byGa = resAars.collectEntries { ["${it.artifact.groupId}:${it.artifact.artifactId}".toString(), it] }
def depsOf = { lib ->
    if (!lib.pom.isFile()) return []
    def xml = lib.pom.getText('UTF-8').replaceAll(/(?s)<dependencyManagement>.*?<\/dependencyManagement>/, '')
    (xml =~ /(?s)<dependency>.*?<groupId>([^<]+)<\/groupId>\s*<artifactId>([^<]+)<\/artifactId>/).collect { "${it[1]}:${it[2]}".toString() }.findAll { byGa.containsKey(it) }
}
def ordered = []; def state = [:]
def visit
visit = { lib ->
    def k = "${lib.artifact.groupId}:${lib.artifact.artifactId}".toString()
    if (state[k]) return
    state[k] = true
    depsOf(lib).each { visit(byGa[it]) }
    ordered << lib            // dependencies first ...
}
resAars.sort { "${it.artifact.groupId}:${it.artifact.artifactId}".toString() }.each { visit(it) }
ordered = ordered.reverse()   // ... so reversed: dependents first

def libsWithRes = ordered.findAll { new File(it.dir, 'res').isDirectory() && new File(it.dir, 'res').list().length > 0 }
def rPackages = ordered.findAll { f -> def r = new File(f.dir, 'R.txt'); r.isFile() && r.length() > 0 }.collect { it.pkg }.unique()

// fingerprint of everything aapt reads (app res, manifest, assets, library list, this script)
def md = MessageDigest.getInstance('SHA-256')
def feed = { File f -> if (f.exists()) f.eachFileRecurse { x -> if (x.isFile()) md.update("${x.path}:${x.length()}:${x.lastModified()}\n".getBytes('UTF-8')) } }
[appRes, appAssets].each { feed(it) }
md.update("${manifest.length()}:${manifest.lastModified()}:${resTool}:${aapt}:${aapt2}:${frameworkApk}:${maxResVersion}\n".getBytes('UTF-8'))
ordered.each { md.update("${it.dir.name}\n".getBytes('UTF-8')) }
md.update(new File(basedir, 'buildtools/android.groovy').bytes)
String fingerprint = md.digest().encodeHex().toString()
File apk = new File(work, 'resources.ap_')
File rJar = new File(work, 'R.jar')
File stamp = new File(work, 'aapt.stamp')

if (stamp.isFile() && stamp.text == fingerprint && apk.isFile() && rJar.isFile()) {
    log.info('android: resources up to date')
} else {
    // 2a. library res/ copies, rewritten for aapt v1 (aapt2 2.19 needs only the <macro> rewrite)
    File libRoot = new File(work, 'libres'); libRoot.deleteDir()
    def macros = [:]
    def MACRO = ~/(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>\s*/
    def copies = libsWithRes.collect { lib ->
        File dst = new File(libRoot, "${lib.dir.name}/res")
        new File(lib.dir, 'res').eachFileRecurse { f ->
            if (!f.isFile()) return
            File t = new File(dst, f.path.substring(new File(lib.dir, 'res').path.length() + 1))
            t.parentFile.mkdirs(); t.bytes = f.bytes
        }
        dst
    }
    copies.each { d -> d.eachFileRecurse { f -> if (f.isFile() && f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
        (f.getText('UTF-8') =~ MACRO).each { macros[it[1]] = it[2].trim() } } } }
    def expand
    expand = { String s -> s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all2, n -> macros.containsKey(n) ? expand(macros[n]) : all2 } }
    def ids = new TreeSet()
    copies.each { d -> d.eachFileRecurse { f ->
        if (!f.isFile() || !f.name.endsWith('.xml')) return
        String t = f.getText('UTF-8'); String o = t
        // <macro> (aapt2 only): drop the definitions, inline every @macro/ reference
        if (t.contains('macro')) { t = t.replaceAll(MACRO, ''); t = expand(t) }
        // <id name="x"/> (aapt2 only) -> <item type="id" name="x"/>
        t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
        // <attr format=".." name="android:x"/> inside declare-styleable: aapt v1 takes it as a redefinition
        t = t.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')
        // <dimen>30%</dimen>: aapt v1 allows a fraction only in <item type="dimen">
        t = t.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
        if (t != o) f.setText(t, 'UTF-8')
        (t =~ /@\+id\/([A-Za-z0-9_.]+)/).each { ids << it[1] }
    } }
    // 2b. every @+id name declared up front (aapt v1 rejects @id/x used before the @+id/x that defines it,
    //     and rejects a public.xml <public type="id"> whose id only a layout defines)
    if (appRes.isDirectory()) appRes.eachFileRecurse { f -> if (f.isFile() && f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@\+id\/([A-Za-z0-9_.]+)/).each { ids << it[1] } }
    File idsRes = new File(work, 'ids/res/values'); idsRes.deleteDir(); idsRes.mkdirs()
    new File(idsRes, 'ids.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + ids.collect { "  <item type=\"id\" name=\"${it}\"/>\n" }.join('') + '</resources>\n', 'UTF-8')
    // 2c. framework stub: android:attr/lStar (API 31, 0x01010647) that androidx.core >= 1.7 names in a declare-styleable
    File stub = new File(work, 'fwstub'); stub.deleteDir(); new File(stub, 'res/values').mkdirs()
    new File(stub, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n'
    new File(stub, 'res/values/attrs.xml').text = '<resources>\n  <attr name="lStar" format="float"/>\n  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n'
    run([aapt, 'package', '-f', '-x', '-M', new File(stub, 'AndroidManifest.xml').path, '-S', new File(stub, 'res').path, '-F', new File(work, 'fwstub.apk').path])
    File gen = new File(work, 'gen'); gen.deleteDir(); gen.mkdirs()
    File stubApk = new File(work, 'fwstub.apk')
    def cmd
    if (resTool == 'aapt2') {
        // 2d'. aapt2: no --max-res-version, so drop the library dirs qualified above it; compile each dir to a
        //      flat zip; link: ids first, then libraries as overlays (dependencies first), app res last (wins)
        copies.each { d -> d.eachDir { sub -> def m = sub.name =~ /-v(\d+)$/; if (m.find() && (m.group(1) as int) > (maxResVersion as int)) sub.deleteDir() } }
        File flat = new File(work, 'flat'); flat.deleteDir(); flat.mkdirs()
        def compile = { File resDir, String name -> File z = new File(flat, name + '.zip'); run([aapt2, 'compile', '--dir', resDir.path, '-o', z.path]); z }
        cmd = [aapt2, 'link', '-o', apk.path, '-I', frameworkApk, '-I', stubApk.path, '--manifest', manifest.path,
               '--auto-add-overlay', compile(new File(work, 'ids/res'), 'ids').path]
        copies.reverse().each { cmd += ['-R', compile(it, it.parentFile.name).path] }
        if (appRes.isDirectory()) cmd += ['-R', compile(appRes, 'app').path]
        if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
        cmd += ['--java', gen.path, '--output-text-symbols', new File(work, 'R.txt').path]
    } else {
        // 2d. aapt: app res first (wins), then libraries (dependents before dependencies), then the id list
        cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--max-res-version', maxResVersion,
               '-M', manifest.path, '-I', frameworkApk, '-I', stubApk.path]
        if (appRes.isDirectory()) cmd += ['-S', appRes.path]
        copies.each { cmd += ['-S', it.path] }
        cmd += ['-S', new File(work, 'ids/res').path]
        if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
        cmd += ['-J', gen.path, '--output-text-symbols', work.path, '-F', apk.path]
    }
    if (rPackages) cmd += ['--extra-packages', rPackages.join(':')]
    new File(work, 'aapt-command.txt').text = cmd.join(' \\\n  ') + '\n'
    long t2 = System.currentTimeMillis()
    def out = run(cmd)
    new File(work, 'aapt.log').text = out
    long t3 = System.currentTimeMillis()
    log.info("android: ${resTool} compiled ${copies.size()} library res dirs, ${macros.size()} macros inlined, ${ids.size()} ids declared; R for ${rPackages.size() + 1} packages (prepare ${t2 - t1} ms, ${resTool} ${t3 - t2} ms)")
    // 2e. compile the R classes into R.jar
    File rClasses = new File(work, 'r-classes'); rClasses.deleteDir(); rClasses.mkdirs()
    def sources = []; gen.eachFileRecurse { if (it.name.endsWith('.java')) sources << it.path }
    def javac = ToolProvider.getSystemJavaCompiler()
    int rc = javac.run(null, null, null, *(['-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', rClasses.path] + sources))
    if (rc != 0) throw new RuntimeException('javac of R classes failed')
    new JarOutputStream(new FileOutputStream(rJar)).withCloseable { jos ->
        rClasses.eachFileRecurse { f -> if (f.isFile()) {
            jos.putNextEntry(new JarEntry(f.path.substring(rClasses.path.length() + 1).replace(File.separatorChar, '/' as char)))
            jos << f.bytes; jos.closeEntry() } }
    }
    stamp.text = fingerprint
    log.info("android: R.jar compiled (${System.currentTimeMillis() - t3} ms)")
}
def rArtifact = new DefaultArtifact('android.generated', 'R', '0', 'compile', 'jar', null, jarHandler)
rArtifact.file = rJar
all << rArtifact
project.setResolvedArtifacts(all)
new File(work, 'classpath.txt').text = all.findAll { it.file?.name?.endsWith('.jar') }.collect { it.file.absolutePath }.join(File.pathSeparator)

// ---------- 3. Robolectric: where the binary resources, manifest and assets are ----------
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props.setProperty('android_resource_apk', apk.absolutePath)
props.setProperty('android_merged_manifest', manifest.absolutePath)
props.setProperty('android_merged_assets', appAssets.absolutePath)
props.setProperty('android_custom_package', manifestPackage(manifest))
cfg.withWriter('UTF-8') { props.store(it, 'written by buildtools/android.groovy') }
