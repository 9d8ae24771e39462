#!/usr/bin/env bash
# Links a module's manifest and res/ (with the res/ of each AAR it depends on) by aapt into R classes and
# target/resources.ap_, unpacks the AARs' classes into target/classes, and tells Robolectric where the
# resources are. AARs that only the tests use (target/aar-test, not in target/aar) go to target/test-classes. Run from the module's folder: android-res.sh <framework-res.apk> <R packages, colon-separated>
set -euo pipefail
framework=$1
packages=${2:-}
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools target/aar-x
res_args=(-S src/main/res)
for aar in target/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir=target/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="${packages:+$packages:}$pkg"
done
for aar in target/aar-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "target/aar/$(basename "$aar")" ] || continue
  unzip -qo "$aar" classes.jar -d "target/aar-x/test-$(basename "$aar" .aar)"
  unzip -qo "target/aar-x/test-$(basename "$aar" .aar)/classes.jar" -d target/test-classes
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J target/generated-sources/r -F target/resources.ap_ ${packages:+--extra-packages "$packages"}
{
  echo "android_resource_apk=$PWD/target/resources.ap_"
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$PWD/src/main/assets"; fi
} > target/test-classes/com/android/tools/test_config.properties
