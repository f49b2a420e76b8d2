#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the AAR dependencies (classes onto the class
# path, res and manifests for aapt), runs Debian's aapt to make R.java and the binary resource file, writes
# Robolectric's test_config.properties and makes the TLS key of the server stand-in.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # $1 = aar, $2 = classes dir
    local name dir
    name=$(echo "${1%.aar}" | sed 's#^.*/aars/[a-z]*/##; s#/#_#g')
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' 2> /dev/null
    done
    echo "$dir"
}

RES_ARGS=()
PACKAGES=com.zalmelix
for aar in $(find $T/aars/main -name '*.aar' | sort); do
    dir=$(unpack "$aar" $T/classes)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [[ ":$PACKAGES:" != *":$pkg:"* ]] && PACKAGES="$PACKAGES:$pkg"
done
for aar in $(find $T/aars/test -name '*.aar' | sort); do
    [ -n "$(find $T/aars/main -name "$(basename "$aar")")" ] || unpack "$aar" $T/test-classes > /dev/null
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets --extra-packages "$PACKAGES" \
    -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zalmelix.team501
EOF

if [ ! -f $T/stub-tls.jks ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext SAN=dns:api.songbook.example,dns:api.chantserver.example,dns:api-ssl.bitly.com \
        -storetype JKS -keystore $T/stub-tls.jks -storepass changeit -keypass changeit > /dev/null 2>&1
fi
