#!/usr/bin/env bash
# Puts the AARs' classes on the class path, links the resources with aapt, copies R into the
# packages whose code names one, and builds the native libraries (src/main/jni/<name>.c -> lib<name>.so).
set -euo pipefail
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/native
res=(-S src/main/res)
pkgs=(com.elvalia.hdrlib app.ads app.ads.library app.photo com.elvalia.collage com.elvalia.promodialog)
for a in $t/aar/*.aar; do
  d=${a%.aar}; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ]; then
    sed -i 's#<id name=#<item type="id" name=#g' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
main=$(sed -n 's/^package \(.*\);/\1/p' $t/generated-sources/r/R.java)
for p in "$main" "${pkgs[@]}"; do
  mkdir -p $t/generated-sources/r/${p//.//}
  sed "s/^package .*;/package $p;/" $t/generated-sources/r/R.java > $t/generated-sources/r/${p//.//}/R.java
done
rm $t/generated-sources/r/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$main
P
jh=$(dirname $(dirname $(readlink -f $(which javac))))
for c in src/main/jni/*.c; do
  [ -f "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I$jh/include -I$jh/include/linux -o $t/native/lib$n.so "$c" -lm
done
