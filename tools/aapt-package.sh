#!/bin/bash
# Compile app + AAR resources with Debian's aapt (v1) against the API-29 framework-res.apk.
# usage: aapt-package.sh MANIFEST APP_RES APP_ASSETS OUTDIR FRAMEWORK_APK LIBS_TSV...
# writes OUTDIR/app.ap_, OUTDIR/generated-sources/r (R.java for the app package and every AAR package),
#        OUTDIR/merged-assets (app assets + AAR assets)
set -euo pipefail
MANIFEST=$1; APP_RES=$2; APP_ASSETS=$3; OUT=$4; FW=$5; shift 5
APK=$OUT/app.ap_; RDIR=$OUT/generated-sources/r; ASSETS=$OUT/merged-assets
if [ -f "$APK" ] && [ -z "$(find "$MANIFEST" "$APP_RES" "$APP_ASSETS" "$@" "$0" -newer "$APK" -print -quit 2>/dev/null)" ] \
   && [ -z "$(for t in "$@"; do cut -f3 "$t"; done | grep -v '^-$' | xargs -r -I{} find {} -newer "$APK" -print -quit)" ]; then
  echo "[aapt-package] up to date"; exit 0
fi
rm -rf "$RDIR" "$ASSETS"; mkdir -p "$RDIR" "$ASSETS"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
ARGS=(-S "$APP_RES"); PKGS=()
[ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS"/. "$ASSETS"/
for tsv in "$@"; do
  while IFS=$'\t' read -r ga pkg res assets; do
    # the old support-library and ExoPlayer 2 AARs clash with androidx appcompat / media3-ui attributes in aapt v1
    case "$ga" in com.android.support:*|com.google.android.exoplayer:*) continue;; esac
    [ "$res" != "-" ] && ARGS+=(-S "$res")
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
    [ "$assets" != "-" ] && cp -rn "$assets"/. "$ASSETS"/
  done < "$tsv"
done
# the project's own io.fenteno module reads its resources through io.fenteno.R
PKGS+=(io.fenteno)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
echo "[aapt-package] ${#ARGS[@]} -S args, $(echo "$EXTRA" | tr ':' '\n' | wc -l) extra packages"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${ARGS[@]}" -A "$ASSETS" -I "$FW" \
  -J "$RDIR" -F "$APK" --extra-packages "$EXTRA"
# aapt writes a full copy of the app's R for every library package (~3 MB each, more than javac's heap can hold).
# Keep the app's R and let each library R's nested classes extend it: the fields (and their ids) are inherited.
APP_R=$RDIR/${APP_PKG//.//}/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$APP_R"
TYPES=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
find "$RDIR" -name R.java ! -path "$APP_R" | while read -r r; do
  pkg=$(sed -n 's/^package \([^;]*\);.*/\1/p' "$r" | head -1)
  { echo "package $pkg;"; echo "public final class R {"
    for t in $TYPES; do echo "    public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$r"
done
echo "[aapt-package] wrote $APK and $(find "$RDIR" -name R.java | wc -l) R.java files"
