#!/bin/bash
# Run by Maven before compiling: unpacks the AARs that it copied to target/aar, puts their classes
# on the class path, links the app's resources with theirs through Debian's aapt (R sources and
# the resource apk) and writes the test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x"
mkdir -p "$t/aar-x" "$t/classes" "$t/r" "$t/assets" "$t/test-classes/com/android/tools"
res=()
packages=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=soldatec.colorflash\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$t/assets" \
  > "$t/test-classes/com/android/tools/test_config.properties"
