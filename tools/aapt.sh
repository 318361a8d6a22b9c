#!/bin/bash
# Unpacks the AARs that the build copied to target/aar (their classes into target/classes, where
# both compilers and the tests find them), then makes R for the app and for each library package
# with resources, and the resource package that Robolectric loads, with Debian's aapt.
# Called by the build: tools/aapt.sh <target dir>
set -e
cd "$(dirname "$0")/.."
target=$(mkdir -p "$1" && cd "$1" && pwd)
out=$target/generated-sources/r
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
    stamp=$target/classes/.aar-$(basename "$dir")
    [ -f "$stamp" ] || (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF && touch "$stamp")
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$out" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=de.caldavan.dbmitfahrer
PROPS
