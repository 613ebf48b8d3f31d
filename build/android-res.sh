#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root. Unpacks the AARs that Maven copied to
# target/aars and target/test-aars onto the class path, then links src/main/res with the AARs'
# resources through Debian's aapt: R.java for the app, for every AAR package and for the app's own
# module packages, and target/resources.ap_ for Robolectric; and the tests' game APK.
set -euo pipefail

APP_PACKAGES="com.xmbz.base:com.bz.bzcloudlibrary:com.calromex.record:com.calromex.virtual:com.pelreno.libretrodroid:butterknife:com.lzf.easyfloat"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # aar, class output folder
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar/$name"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    true
}

res_args=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
packages="$APP_PACKAGES"
for aar in "$T"/aars/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" "$T/classes"
    dir="$T/aar/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 reads neither <id name/> nor forward @id/ references nor re-declared framework attrs
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
for aar in "$T"/test-aars/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$T/test-classes"
done

packages=$(tr ':' '\n' <<< "$packages" | grep -v '^com.calromex.yunyou$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$packages" -F "$T/resources.ap_"

# A small game APK for the tests, from its own manifest.
if [ -f src/test/apk/AndroidManifest.xml ]; then
    aapt package -f -M src/test/apk/AndroidManifest.xml -I "$FRAMEWORK" -F "$T/test-classes/game.apk"
fi
