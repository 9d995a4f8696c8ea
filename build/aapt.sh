#!/bin/sh
# Unpacks the AAR and apklib libraries, then has aapt make R (compiled into target/classes) and the resource package that
# Robolectric reads (target/test-classes/com/android/tools/test_config.properties).
set -e
T=target
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/classes $T/aar/monitor $T/aar/v4 $T/aar/multidex $T/aar/numberpicker
(cd $T/aar/monitor && jar xf ../monitor.aar classes.jar)
(cd $T/aar/v4 && jar xf ../support-v4.aar classes.jar libs/internal_impl-23.2.1.jar)
(cd $T/aar/multidex && jar xf ../multidex.aar classes.jar)
(cd $T/aar/numberpicker && jar xf ../numberpicker.apklib)
(cd $T/classes && jar xf ../aar/v4/classes.jar && jar xf ../aar/v4/libs/internal_impl-23.2.1.jar && jar xf ../aar/multidex/classes.jar && rm -rf META-INF)
cp $T/generated-sources/r/com/torvolio/android/jobseeker/R.java $T/R.java.old 2>/dev/null || true
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res -S $T/aar/numberpicker/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages io.rong.imkit:net.simonvt.numberpicker \
  -J $T/generated-sources/r -F $T/resources.ap_
# the code inlines R's ids: when they change, the compiler must rebuild everything
cmp -s $T/R.java.old $T/generated-sources/r/com/torvolio/android/jobseeker/R.java || rm -rf $T/maven-status/maven-compiler-plugin
# R is compiled here: the first commit's own R tables share its path and stay out of the main compile
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name '*.java')
printf 'android_resource_apk=%s/%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_merged_assets=%s/src/main/assets\n' \
  "$PWD" $T "$PWD" "$PWD" > $T/test-classes/com/android/tools/test_config.properties
