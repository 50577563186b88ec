#!/usr/bin/env bash
# Resources and AAR classes for the Maven build (generate-sources); README.md tells the build.
# - puts each AAR's classes.jar (and libs/*.jar) on the class path: target/classes, or target/test-classes
#   for the test-only AARs;
# - links src/main/res with every AAR's res/ through Debian's aapt against framework-res.apk, writing the
#   R classes of the app, of app.core, com.umeng.umzid and of each library package;
# - points Robolectric at the linked apk (com/android/tools/test_config.properties).
set -euo pipefail
target=$1
top=$(pwd)
fw=/usr/share/android-framework-res/framework-res.apk
aars=$target/aar
res=$target/aar-res
gen=$target/generated-sources/r
rm -rf "$res" "$gen"
mkdir -p "$res" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

test_only=" monitor espresso-idling-resource "
sdirs=()
pkgs="app.core:com.umeng.umzid"
rm -rf "$aars"
for f in "$target"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$aars/$n
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  dest=$target/classes
  case $test_only in *" $n "*) dest=$target/test-classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  [ "$dest" = "$target/classes" ] || continue
  # support-compat is there for ARouter's android.support.v4 calls; androidx.core holds the same resources
  [ "$n" = support-compat ] && continue
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$res/$n"
    sdirs+=(-S "$res/$n")
  fi
done

# aapt v1 wants <item type="id"> for <id>, and no format on the framework's android: attributes
find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${sdirs[@]}" \
  "${assets[@]}" -I "$fw" -J "$gen" -F "$target/app.ap_" --extra-packages "$pkgs"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.smoother.slimming.eyelid.autobeauty
PROPS
