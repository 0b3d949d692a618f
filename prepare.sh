#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes into target/classes, has Debian's aapt make R and the resource APK, and tells
# Robolectric where the app's manifest, resources and assets are.
set -e
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=""
for aar in "$T"/aar/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$T/classes"
  done
  [ -d "$d/res" ] && RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/test/assets --extra-packages android.support.v7.appcompat \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$PWD/src/test/assets
android_custom_package=com.abc.abc
EOF
